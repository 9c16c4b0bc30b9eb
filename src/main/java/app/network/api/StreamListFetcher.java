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

import m.d_2;
import m.e0;
import m.f0;
import m.f_2;

/**
 This class is responsible for fetching the live, series and vod
 categories and streams using the mac address
 */
public class StreamListFetcher {

    /**
     * Shares the "LogTag" tag with the other fetchers, so their log lines are not told apart by
     * tag.
     */
    public static final String TAG = LogTag.class.getSimpleName();

    public CategoryListCallback view;
    public Context context;

    /**
     Constructor:

     @param context  Requires a valid context
     @param view     Receives the results
     */
    public StreamListFetcher(Context context, CategoryListCallback view) {
        this.context = context;
        this.view = view;
    }

    /*===== Getting Live Streams =====*/

    /**
     Fetch the categories of the live streams

     @param macAddress A unique TV device mac address
     */
    public void fetchLiveStreamCategories(String macAddress) {
        // Each fetch passes its own fixed action code as the second argument to MacApi; keep each
        // code paired with its method.
        Logger.log(3, true, TAG, "getLiveStreamCategories() macAddress=" + macAddress);

        // A null client means no request is sent; the failure callbacks then fire with the invalid
        // URL message.
        f0 retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            d_2<List<Category>> call = retrofit.b(MacApi.class).getLiveCategories(macAddress, "lc");
            call.m0(new f_2<List<Category>>() {
                @Override
                public void a(d_2<List<Category>> call, e0<List<Category>> response) {
                    boolean isOkResponse = response.b != null && response.a();
                    if (isOkResponse) {
                        // OK requires both b non-null and a() true.
                        view.onRecordsLoaded(response.b);
                    } else {
                        // Failure order is onLiveCategoriesFailed, onError, onFinish on all three
                        // failure paths.
                        view.onLiveCategoriesFailed();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }

                    // This is the only fetch in this class that calls onFinish after success as
                    // well as after failure.
                    view.onFinish();
                }

                @Override
                public void b(d_2<List<Category>> call, Throwable t) {
                    view.onLiveCategoriesFailed();
                    // getMessage() may be null, so onError must tolerate a null message.
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onLiveCategoriesFailed();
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

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            d_2<List<LiveStream>> call = retrofit.b(MacApi.class).getLiveStreams(macAddress, "gls");
            call.m0(new f_2<List<LiveStream>>() {
                @Override
                public void a(d_2<List<LiveStream>> call, e0<List<LiveStream>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.b != null && response.a();
                    if (isOkResponse) {
                        // On success onFinish is not called; the receiver gets only
                        // onFavouritesLoaded.
                        view.onFavouritesLoaded(response.b);
                    } else {
                        // Failure order is onEmpty, onError, onFinish, matching the onFailure and
                        // null-client paths.
                        view.onEmpty();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }

                        // This onFinish sits inside the failure branch, so only failures reach it.
                        view.onFinish();
                    }
                }

                @Override
                public void b(d_2<List<LiveStream>> call, Throwable t) {
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onEmpty();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onEmpty();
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

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            d_2<List<SeriesCategory>> call = retrofit.b(MacApi.class).getSeriesCategories(macAddress, "lsc");
            call.m0(new f_2<List<SeriesCategory>>() {
                @Override
                public void a(d_2<List<SeriesCategory>> call, e0<List<SeriesCategory>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.b != null && response.a();
                    if (isOkResponse) {
                        // Success delivers the list through onEpgLoaded and does not call
                        // onFinish.
                        view.onEpgLoaded(response.b);
                    } else {
                        // Failures call onCancelled, then onError, then onFinish, here and on the
                        // other two failure paths.
                        view.onCancelled();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void b(d_2<List<SeriesCategory>> call, Throwable t) {
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onCancelled();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onCancelled();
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

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            d_2<List<SeriesItem>> call = retrofit.b(MacApi.class).getSeries(macAddress, "gss");
            call.m0(new f_2<List<SeriesItem>>() {
                @Override
                public void a(d_2<List<SeriesItem>> call, e0<List<SeriesItem>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.b != null && response.a();
                    if (isOkResponse) {
                        // Success delivers the list through onLiveLoaded and does not call
                        // onFinish.
                        view.onLiveLoaded(response.b);
                    } else {
                        // Failures call onFailed, then onError, then onFinish on all three failure
                        // paths.
                        view.onFailed();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void b(d_2<List<SeriesItem>> call, Throwable t) {
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onFailed();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onFailed();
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

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            d_2<List<VodCategory>> call = retrofit.b(MacApi.class).getVodCategories(macAddress, "lvc");
            call.m0(new f_2<List<VodCategory>>() {
                @Override
                public void a(d_2<List<VodCategory>> call, e0<List<VodCategory>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.b != null && response.a();
                    if (isOkResponse) {
                        // Success delivers the list through onVodLoaded and does not call
                        // onFinish.
                        view.onVodLoaded(response.b);
                    } else {
                        // Failures call onComplete, then onError, then onFinish on all three
                        // failure paths.
                        view.onComplete();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void b(d_2<List<VodCategory>> call, Throwable t) {
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onComplete();
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onComplete();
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

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            d_2<List<VodStream>> call = retrofit.b(MacApi.class).getVodStreams(macAddress, "gvs");
            call.m0(new f_2<List<VodStream>>() {
                @Override
                public void a(d_2<List<VodStream>> call, e0<List<VodStream>> response) {
                    Logger.log(3, true, TAG, "onResponse() call=" + call + ", response=" + response);
                    boolean isOkResponse = response.b != null && response.a();
                    if (isOkResponse) {
                        // Success delivers the list through onSeriesLoaded and does not call
                        // onFinish.
                        view.onSeriesLoaded(response.b);
                    } else {
                        // Failures call onRetry, then onError, then onFinish on all three failure
                        // paths.
                        view.onRetry();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                        view.onFinish();
                    }
                }

                @Override
                public void b(d_2<List<VodStream>> call, Throwable t) {
                    Logger.log(3, true, TAG, "onFailure() call=" + call + ", t=" + t);
                    view.onRetry();
                    // getMessage() may be null, so onError must accept a null message.
                    view.onError(t.getMessage());

                    view.onFinish();
                }
            });
        } else {
            view.onRetry();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    /*===== End =====*/
}
