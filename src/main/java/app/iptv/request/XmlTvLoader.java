package app.iptv.request;

import android.content.Context;
import android.util.Log;

import app.callback.view.ItemLoadCallback;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.model.data.TvGuide;
import app.xtream.api.XtreamApi;

import m.e0;
import m.f0;

public class XmlTvLoader {

    public ItemLoadCallback view;

    public Context context;


    public XmlTvLoader(ItemLoadCallback view, Context context) {
        this.view = view;
        this.context = context;
    }


    public void loadXmlTvPrograms(String username, String password) {
        Logger.log(Log.DEBUG, true, "h", "getXmlTvPrograms() username=" + username);
        view.onReady();

        f0 retrofit = RetrofitFactory.createRetrofitXml(context, null);

        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getXmltv("application/x-www-form-urlencoded", username, password).m0(new m.f_2<TvGuide>() {
                @Override
                public void a(m.d_2<TvGuide> call, e0<TvGuide> response) {
                    if (response.a()) {
                        view.onLoaded(response.b);
                    } else {
                        view.onLoadStart();
                        if (response.b == null) {
                            view.onError("Null body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<TvGuide> call, Throwable throwable) {
                    view.onLoadStart();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onLoadStart();
            view.onError("Null retrofit object!");
            view.onFinish();
        }
    }
}
