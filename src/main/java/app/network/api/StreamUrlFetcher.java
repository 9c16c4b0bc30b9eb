package app.network.api;

import android.content.Context;

import com.lanmetro.wireiptv2.R;

import app.callback.list.SyncCallback;
import app.categories.AppConfig;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.mac.api.MacApi;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

/**
 This class is responsible for fetching the play url of a stream
 */
public class StreamUrlFetcher {

    public static final String TAG = LogTag.class.getSimpleName();

    public SyncCallback view;
    public Context context;

    /**
     Constructor:

     @param context  Requires a valid context
     @param view     Receives the results
     */
    public StreamUrlFetcher(Context context, SyncCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     Fetch the play url of a stream

     @param macAddress A unique TV device mac address
     @param streamId   The id of the stream to play
     */
    public void fetchStreamPlayUrl(String macAddress, int streamId) {
        // streamId is an int, so no null check is needed before it is logged or sent.
        Logger.log(3, true, TAG, "getStreamPlayUrl() macAddress=" + macAddress + ", streamId=" + streamId);

        // Uses createRetrofit, not the Gson or XML variants; the call's result type is String.
        Retrofit retrofit = RetrofitFactory.createRetrofit(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            // The mac address, the "play" action and the stream id together form the request.
            Call<String> call = retrofit.create(MacApi.class).getStreamUrls(macAddress, "play", streamId);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // OK only when the body is non-null and isSuccessful(); either check failing leads to
                    // the failure branch.
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        view.onStreamUrlReceived(response.body());
                    } else {
                        // All three failure paths call onStreamUrlReceiveFailed, then onError, then onFinish.
                        view.onStreamUrlReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }

                    // onFinish runs once after either outcome.
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    view.onStreamUrlReceiveFailed();
                    // getMessage() may be null, so onError must accept a null message.
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onStreamUrlReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }
}
