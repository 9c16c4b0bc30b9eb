package app.network.api;

import android.content.Context;

import com.lanmetro.wireiptv2.R;

import app.callback.list.ListLoadCallback;
import app.categories.AppConfig;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.mac.api.MacApi;
import app.model.data.TvGuide;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

/**
 This class is responsible for fetching the tv guide using the mac address
 */
public class SeriesStreamsFetcher {

    public ListLoadCallback view;
    public Context context;

    /**
     Constructor:

     @param context  Requires a valid context
     @param view     Receives the results
     */
    public SeriesStreamsFetcher(Context context, ListLoadCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     Fetch the tv guide

     @param macAddress A unique TV device mac address
     */
    public void fetchSeriesStreams(String macAddress) {
        // Despite the method name, this requests the guide through getEpg and delivers a TvGuide.
        Logger.log(3, true, "b", "getSeriesStreams() macAddress=" + macAddress);

        // Uses the XML client with the configured server URL. A null client skips the request and
        // goes to the else branch.
        Retrofit retrofit = RetrofitFactory.createRetrofitXml(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            Call<TvGuide> call = retrofit.create(MacApi.class).getEpg(macAddress, "epg");
            call.enqueue(new Callback<TvGuide>() {
                @Override
                public void onResponse(Call<TvGuide> call, Response<TvGuide> response) {
                    Logger.log(3, true, "b", "onResponse() call=" + call + ", response=" + response);

                    // OK only when the body is non-null and isSuccessful(); anything else is handled as a
                    // failure.
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        view.onXmlTvProgramReceived(response.body());
                    } else {
                        // Every failure path calls onXmlTvProgramReceiveFailed, then onError, then onFinish, in
                        // that order.
                        view.onXmlTvProgramReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }

                    // onFinish runs once on success and on failure alike.
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<TvGuide> call, Throwable t) {
                    view.onXmlTvProgramReceiveFailed();
                    // getMessage() may be null, so onError must tolerate it.
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onXmlTvProgramReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }
}
