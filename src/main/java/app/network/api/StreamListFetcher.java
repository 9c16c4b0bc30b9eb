/*
 * Issues six independent asynchronous requests to the server given by AppConfig.getServerUrl():
 * the categories and the item lists for live channels, series and video on demand. Each request
 * carries the device MAC address and a fixed short string argument. Each fetch method builds a
 * fresh Gson Retrofit client, enqueues one MacApi call and reports back through the shared
 * CategoryListCallback. A null client, a failed or null-bodied response, and a transport failure
 * each end in that method's failure callback, then onError, then onFinish. Only
 * fetchLiveStreamCategories also calls onFinish after a success.
 */
package app.network.api;

import android.content.Context;

import com.lanmetro.wireiptv2.R;

import app.callback.list.CategoryListCallback;
import app.categories.AppConfig;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.mac.api.MacApi;
import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.VodCategory;
import app.model.data.VodStream;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

/**
 This class is responsible for fetching the live, series and vod
 categories and streams using the mac address
 */
public class StreamListFetcher {

    /**
     * Taken from LogTag's simple name, so this class and MacInfoFetcher log under one shared tag.
     */
    public static final String TAG = LogTag.class.getSimpleName();

    /**
     * Receives every outcome of the six fetches; callbacks dereference it without a null check, so
     * it must be non-null before any fetch starts.
     */
    public CategoryListCallback view;
    /**
     * Needed to build each Retrofit client and to load the invalid-URL message on the synchronous
     * failure path.
     */
    public Context context;

    /**
     Constructor:

     @param context  Requires a valid context
     @param view     Receives the results
     */
    public StreamListFetcher(Context context, CategoryListCallback view) {
        // Only stores the two references; no request is made until a fetch method is called, and
        // each call is independent of the others.
        this.context = context;
        this.view = view;
    }

    /*===== Getting Live Streams =====*/

    /**
     Fetch the categories of the live streams

     @param macAddress A unique TV device mac address
     */
    public void fetchLiveStreamCategories(String macAddress) {
        Logger.log(3, true, TAG, "getLiveStreamCategories() macAddress=" + macAddress);

        // A new client is built on every call from whatever AppConfig.getServerUrl returns at that
        // moment, so a changed server URL applies to the next fetch; a null client goes to the
        // else branch.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            // Creating a Retrofit call sends nothing; the request goes out only when enqueue is
            // called below.
            Call<List<Category>> call = retrofit.create(MacApi.class).getLiveCategories(macAddress, "lc");
            // enqueue returns immediately and results arrive later in this callback, so the method
            // reports nothing directly except on the null-client path.
            call.enqueue(new Callback<List<Category>>() {
                @Override
                public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        // OK requires both a non-null body and isSuccessful().
                        view.onLiveStreamCategoryReceived(response.body());
                    } else {
                        // Failure order is onLiveStreamCategoryReceiveFailed, onError, onFinish on all three
                        // failure paths.
                        view.onLiveStreamCategoryReceiveFailed();
                        // Reached only when the body is null. Retrofit leaves body() null for
                        // non-2xx replies and for 204 or 205, so a 204 ends here with Null
                        // response body!, while a 404 goes to the error-code branch.
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            // Example: HTTP 500 gives onError a text starting with error code:
                            // 500, error body: followed by the string form of the errorBody
                            // object.
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }

                    // Placed outside the if/else, so it follows onLiveStreamCategoryReceived on
                    // success as well as onError on failure.
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<Category>> call, Throwable t) {
                    // Called when no HTTP response was obtained, such as on a timeout or an
                    // unreachable host; t.getMessage() may be null and is passed on as is.
                    view.onLiveStreamCategoryReceiveFailed();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            // Runs synchronously before fetchLiveStreamCategories returns, with the localized
            // invalid-URL message instead of a server error.
            view.onLiveStreamCategoryReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /**
     Fetch the available live streams.

     @param macAddress A unique TV device mac address
     */
    public void fetchLiveStreams(String macAddress) {
        Logger.log(3, true, TAG, "getLiveStreams() macAddress=" + macAddress);

        // Same per-call client build and null check as fetchLiveStreamCategories.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            // Sends the MAC address with the constant gls; the declared list type decides how Gson
            // parses the body.
            Call<List<LiveStream>> call = retrofit.create(MacApi.class).getLiveStreams(macAddress, "gls");
            call.enqueue(new Callback<List<LiveStream>>() {
                @Override
                public void onResponse(Call<List<LiveStream>> call, Response<List<LiveStream>> response) {
                    // Logs the string forms of the Call and Response objects, not the parsed list.
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        // On success onFinish is not called; the receiver gets only
                        // onLiveStreamReceived.
                        view.onLiveStreamReceived(response.body());
                    } else {
                        // Failure order is onLiveStreamReceiveFailed, onError, onFinish, matching the onFailure and
                        // null-client paths.
                        view.onLiveStreamReceiveFailed();
                        // body() is already known to be null here, so this only separates a
                        // successful status without a body from an HTTP error status.
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }

                        view.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<List<LiveStream>> call, Throwable t) {
                    // Logs the throwable itself, whose string includes its class name, while the
                    // view receives only its message.
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onLiveStreamReceiveFailed();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            // Synchronous path: the view hears of the failure before this method returns.
            view.onLiveStreamReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /*===== End =====*/

    /*===== Get Series (TV Shows) =====*/

    /**
     Fetch the categories of the series

     @param macAddress A unique TV device mac address
     */
    public void fetchSeriesStreamCategories(String macAddress) {
        Logger.log(3, true, TAG, "getSeriesStreamCategories() macAddress="
                + AppConfig.getServerUrl());

        // Same per-call client build as the other fetches; a null client reports the invalid-URL
        // message synchronously.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            // The MAC address is sent with the constant lsc.
            Call<List<SeriesCategory>> call = retrofit.create(MacApi.class).getSeriesCategories(macAddress, "lsc");
            call.enqueue(new Callback<List<SeriesCategory>>() {
                @Override
                public void onResponse(Call<List<SeriesCategory>> call, Response<List<SeriesCategory>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        // Success delivers the list through onSeriesStreamCategoryReceived and does not call
                        // onFinish.
                        view.onSeriesStreamCategoryReceived(response.body());
                    } else {
                        // Failures call onSeriesStreamCategoryReceiveFailed, then onError, then onFinish, here and on the
                        // other two failure paths.
                        view.onSeriesStreamCategoryReceiveFailed();
                        // Same null-body split as the live fetches: a 2xx status gives Null
                        // response body!, anything else reports the HTTP code.
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<List<SeriesCategory>> call, Throwable t) {
                    // Transport failure; the throwable is logged in full before its message,
                    // possibly null, goes to onError.
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onSeriesStreamCategoryReceiveFailed();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            // Answers synchronously, before fetchSeriesStreamCategories returns.
            view.onSeriesStreamCategoryReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /**
     Fetch the available series.

     @param macAddress A unique TV device mac address
     */
    public void fetchSeriesStreams(String macAddress) {
        Logger.log(3, true, TAG, "getSeriesStreams() macAddress=" + macAddress);

        // Client built per call; null leads to the invalid-URL branch at the end of the method.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            // The MAC address is sent with the constant gss; the body is parsed as a list of
            // SeriesItem.
            Call<List<SeriesItem>> call = retrofit.create(MacApi.class).getSeries(macAddress, "gss");
            call.enqueue(new Callback<List<SeriesItem>>() {
                @Override
                public void onResponse(Call<List<SeriesItem>> call, Response<List<SeriesItem>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        // Success delivers the list through onSeriesStreamReceived and does not call
                        // onFinish.
                        view.onSeriesStreamReceived(response.body());
                    } else {
                        // Failures call onSeriesStreamReceiveFailed, then onError, then onFinish on all three failure
                        // paths.
                        view.onSeriesStreamReceiveFailed();
                        // 2xx with a null body reports Null response body!; any other status
                        // reports its code and error body.
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<List<SeriesItem>> call, Throwable t) {
                    // No HTTP response was obtained; the call and throwable are logged before the
                    // view is told.
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onSeriesStreamReceiveFailed();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            // Synchronous failure with the localized invalid-URL message.
            view.onSeriesStreamReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /*===== End =====*/

    /*===== Get Vod Streams =====*/

    /**
     Fetch the categories of the vod streams

     @param macAddress A unique TV device mac address
     */
    public void fetchVodStreamCategories(String macAddress) {
        Logger.log(3, true, TAG, "getVodStreamCategories() macAddress=" + macAddress);

        // Client built per call from the current server URL; null leads to the synchronous failure
        // branch.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            // The MAC address is sent with the constant lvc; the body is parsed as a list of
            // VodCategory.
            Call<List<VodCategory>> call = retrofit.create(MacApi.class).getVodCategories(macAddress, "lvc");
            call.enqueue(new Callback<List<VodCategory>>() {
                @Override
                public void onResponse(Call<List<VodCategory>> call, Response<List<VodCategory>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        // Success delivers the list through onVodStreamCategoryReceived and does not call
                        // onFinish.
                        view.onVodStreamCategoryReceived(response.body());
                    } else {
                        // Failures call onVodStreamCategoryReceiveFailed, then onError, then onFinish on all three
                        // failure paths.
                        view.onVodStreamCategoryReceiveFailed();
                        // 2xx with a null body reports Null response body!; any other status
                        // reports its code and error body.
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<List<VodCategory>> call, Throwable t) {
                    // Transport failure: the throwable is logged, then onError gets its message,
                    // which may be null.
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onVodStreamCategoryReceiveFailed();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            // Synchronous failure, reported before fetchVodStreamCategories returns.
            view.onVodStreamCategoryReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /**
     Fetch the available vod streams.

     @param macAddress A unique TV device mac address
     */
    public void fetchVodStreams(String macAddress) {
        Logger.log(3, true, TAG, "getVodStreams() macAddress=" + macAddress);

        // Client built per call; a null client leads to the invalid-URL branch.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            // The MAC address is sent with the constant gvs; the body is parsed as a list of
            // VodStream.
            Call<List<VodStream>> call = retrofit.create(MacApi.class).getVodStreams(macAddress, "gvs");
            call.enqueue(new Callback<List<VodStream>>() {
                @Override
                public void onResponse(Call<List<VodStream>> call, Response<List<VodStream>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        // Success delivers the list through onVodStreamReceived and does not call
                        // onFinish.
                        view.onVodStreamReceived(response.body());
                    } else {
                        // Failures call onVodStreamReceiveFailed, then onError, then onFinish on all three failure
                        // paths.
                        view.onVodStreamReceiveFailed();
                        // 2xx with a null body reports Null response body!; any other status
                        // reports its code and error body.
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void onFailure(Call<List<VodStream>> call, Throwable t) {
                    // No HTTP response was obtained; the call and throwable are logged before the
                    // failure callbacks run.
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onVodStreamReceiveFailed();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            // Synchronous failure with the localized invalid-URL message, reported before
            // fetchVodStreams returns.
            view.onVodStreamReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /*===== End =====*/
}
