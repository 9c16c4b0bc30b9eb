/*
 * Fetches six catalogue lists from the server and hands each result to one CategoryViewCallback:
 * live categories, live streams, series categories, series, VOD categories and VOD streams. Each
 * load method builds a Gson Retrofit instance from the context and enqueues an asynchronous form
 * request whose action parameter selects the list. It then sends the outcome to a list-specific
 * received or failed callback. Every path ends with view.onFinish, including the one where no
 * Retrofit instance can be built. Calls are independent and nothing is cached, so several loads
 * started together each deliver their own onFinish to the same view.
 */
package app.iptv.request;

import android.content.Context;
import android.util.Log;

import com.lanmetro.wireiptv2.R;

import app.callback.view.CategoryViewCallback;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.VodCategory;
import app.model.data.VodStream;
import app.xtream.api.XtreamApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContentLoader {

    /**
     * Receives every result, failure, error message and finish signal of all six loads. Retrofit's
     * enqueue delivers these callbacks on Android's main thread by default.
     */
    public CategoryViewCallback view;

    /**
     * Used to build each Retrofit instance and to read the invalid-URL message string.
     */
    public Context context;


    public ContentLoader(Context context, CategoryViewCallback selectCallback) {
        this.context = context;
        this.view = selectCallback;
    }


    /**
     * Requests the live-stream categories; the result arrives later through the callback, not as a
     * return value. A 2xx reply with a body goes to onLiveStreamCategoryReceived. A 2xx reply with
     * no body, a non-2xx status or a transport failure each go to
     * onLiveStreamCategoryReceiveFailed, followed by an onError message.
     */
    public void loadLiveCategories(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getLiveStreamCategories() username=" + username);

        // A null result means no Retrofit could be built. The else branch reports this with the
        // invalid-URL-format message, synchronously, before this method returns.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            // Credentials are sent as a form-encoded request, and the action value picks which
            // list the server returns. enqueue runs the call off the calling thread.
            apiCallback.getLiveCategories("application/x-www-form-urlencoded", username, password, "get_live_categories").enqueue(new Callback<List<Category>>() {
                @Override
                public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                    // Both checks are needed because a 2xx reply can still have no body, for
                    // example a 204.
                    if (response.body() != null && response.isSuccessful()) view.onLiveStreamCategoryReceived(response.body());
                    else {
                        view.onLiveStreamCategoryReceiveFailed();
                        // Every failure path keeps the same order: the failed callback, then
                        // onError, then onFinish.
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            // response.code() is the HTTP status, so a 401 reply produces a
                            // message starting "error code: 401, error body: ".
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    // Runs after either branch, so successful and failed responses both end with
                    // onFinish.
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<Category>> call, Throwable throwable) {
                    // Transport or conversion failure, where no HTTP response is available. Only
                    // the throwable's message is reported, and that message may be null.
                    view.onLiveStreamCategoryReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            // Reported before the method returns, so here the view receives onFinish synchronously
            // rather than later from a network callback.
            view.onLiveStreamCategoryReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /**
     * Same flow as loadLiveCategories with the action get_live_streams. Results go to
     * onLiveStreamReceived or onLiveStreamReceiveFailed.
     */
    public void loadLiveStreams(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getLiveStreams() username=" + username);

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getLiveStreams("application/x-www-form-urlencoded", username, password, "get_live_streams").enqueue(new Callback<List<LiveStream>>() {
                @Override
                public void onResponse(Call<List<LiveStream>> call, Response<List<LiveStream>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onLiveStreamReceived(response.body());
                    else {
                        view.onLiveStreamReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<LiveStream>> call, Throwable throwable) {
                    view.onLiveStreamReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onLiveStreamReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /**
     * Same flow with the action get_series_categories, delivering a SeriesCategory list to the
     * series-category callbacks.
     */
    public void loadSeriesCategories(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getSeriesStreamCategories() username=" + username);

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getSeriesCategories("application/x-www-form-urlencoded", username, password, "get_series_categories").enqueue(new Callback<List<SeriesCategory>>() {
                @Override
                public void onResponse(Call<List<SeriesCategory>> call, Response<List<SeriesCategory>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onSeriesStreamCategoryReceived(response.body());
                    else {
                        view.onSeriesStreamCategoryReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<SeriesCategory>> call, Throwable throwable) {
                    view.onSeriesStreamCategoryReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onSeriesStreamCategoryReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /**
     * Same flow, but the server action is get_series rather than a streams action. The list type
     * is SeriesItem, and results go to the series-stream callbacks.
     */
    public void loadSeriesStreams(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getSeriesStreams() username=" + username);

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getSeries("application/x-www-form-urlencoded", username, password, "get_series").enqueue(new Callback<List<SeriesItem>>() {
                @Override
                public void onResponse(Call<List<SeriesItem>> call, Response<List<SeriesItem>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onSeriesStreamReceived(response.body());
                    else {
                        view.onSeriesStreamReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<SeriesItem>> call, Throwable throwable) {
                    view.onSeriesStreamReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onSeriesStreamReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }


    /**
     * Same flow with the action get_vod_categories, delivering VodCategory items to the
     * VOD-category callbacks.
     */
    public void loadVodCategories(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getVodStreamCategories() username=" + username);

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getVodCategories("application/x-www-form-urlencoded", username, password, "get_vod_categories").enqueue(new Callback<List<VodCategory>>() {
                @Override
                public void onResponse(Call<List<VodCategory>> call, Response<List<VodCategory>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onVodStreamCategoryReceived(response.body());
                    else {
                        view.onVodStreamCategoryReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<VodCategory>> call, Throwable throwable) {
                    view.onVodStreamCategoryReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onVodStreamCategoryReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /**
     * Same flow with the action get_vod_streams, delivering VodStream items to the VOD-stream
     * callbacks.
     */
    public void loadVodStreams(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getVodStreams() username=" + username);

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getVodStreams("application/x-www-form-urlencoded", username, password, "get_vod_streams").enqueue(new Callback<List<VodStream>>() {
                @Override
                public void onResponse(Call<List<VodStream>> call, Response<List<VodStream>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onVodStreamReceived(response.body());
                    else {
                        view.onVodStreamReceiveFailed();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<VodStream>> call, Throwable throwable) {
                    view.onVodStreamReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onVodStreamReceiveFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }


}
