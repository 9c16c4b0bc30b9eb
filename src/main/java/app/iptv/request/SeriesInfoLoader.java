/*
 * Fetches the details of one series, chosen by seriesInfoId, as an untyped Gson JsonElement and
 * passes them to a RefreshCallback. The request is asynchronous. Success, failure and the case
 * where no Retrofit instance can be built all end with view.onFinish. On error paths, a failed
 * callback and an onError message come first.
 */
package app.iptv.request;

import android.content.Context;

import app.callback.view.RefreshCallback;
import app.categories.RetrofitFactory;
import app.xtream.api.XtreamApi;

import com.google.gson.JsonElement;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SeriesInfoLoader {


    public RefreshCallback view;

    public Context context;


    public SeriesInfoLoader(Context context, RefreshCallback view) {
        this.context = context;
        this.view = view;
    }


    public void loadSeriesInfo(String username, String password, String seriesInfoId) {
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            // Keeping the body as a JsonElement leaves its parsing to the receiver.
            apiCallback.getSeriesInfo("application/x-www-form-urlencoded", username, password, "get_series_info", seriesInfoId).enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(retrofit2.Call<JsonElement> call, Response<JsonElement> response) {
                    // Unlike the other loaders, only a non-null body is checked, not isSuccessful.
                    // Since Retrofit leaves body() null on non-2xx replies, the outcome is the
                    // same.
                    if (response.body() != null) view.onSeriesInfoReceived(response.body());
                    else {
                        view.onSeriesInfoReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(retrofit2.Call<JsonElement> call, Throwable throwable) {
                    view.onSeriesInfoReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onSeriesInfoReceiveFailed();
            view.onError("Null retrofit object!");
            view.onFinish();
        }
    }
}
