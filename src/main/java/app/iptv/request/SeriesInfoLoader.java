package app.iptv.request;

import android.content.Context;

import app.callback.view.RefreshCallback;
import app.categories.RetrofitFactory;
import app.xtream.api.XtreamApi;

import f.f.d.i_2;

import m.e0;
import m.f0;

public class SeriesInfoLoader {


    public RefreshCallback view;

    public Context context;


    public SeriesInfoLoader(Context context, RefreshCallback view) {
        this.context = context;
        this.view = view;
    }


    public void loadSeriesInfo(String username, String password, String seriesInfoId) {
        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getSeriesInfo("application/x-www-form-urlencoded", username, password, "get_series_info", seriesInfoId).m0(new m.f_2<i_2>() {
                @Override
                public void a(m.d_2<i_2> call, e0<i_2> response) {
                    if (response.b != null) view.onSync(response.b);
                    else {
                        view.onRefresh();
                        if (response.b == null) {
                            view.onError("Null body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<i_2> call, Throwable throwable) {
                    view.onRefresh();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onRefresh();
            view.onError("Null retrofit object!");
            view.onFinish();
        }
    }
}
