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

import m.e0;
import m.f0;

public class ContentLoader {

    public CategoryViewCallback view;

    public Context context;


    public ContentLoader(Context context, CategoryViewCallback selectCallback) {
        this.context = context;
        this.view = selectCallback;
    }


    public void loadLiveCategories(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getLiveStreamCategories() username=" + username);

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getLiveCategories("application/x-www-form-urlencoded", username, password, "get_live_categories").m0(new m.f_2<List<Category>>() {
                @Override
                public void a(m.d_2<List<Category>> call, e0<List<Category>> response) {
                    if (response.b != null && response.a()) view.onRecordsLoaded(response.b);
                    else {
                        view.onStart2();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<List<Category>> call, Throwable throwable) {
                    view.onStart2();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onStart2();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    public void loadLiveStreams(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getLiveStreams() username=" + username);

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getLiveStreams("application/x-www-form-urlencoded", username, password, "get_live_streams").m0(new m.f_2<List<LiveStream>>() {
                @Override
                public void a(m.d_2<List<LiveStream>> call, e0<List<LiveStream>> response) {
                    if (response.b != null && response.a()) view.onFavouritesLoaded(response.b);
                    else {
                        view.onEmpty();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<List<LiveStream>> call, Throwable throwable) {
                    view.onEmpty();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onEmpty();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    public void loadSeriesCategories(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getSeriesStreamCategories() username=" + username);

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getSeriesCategories("application/x-www-form-urlencoded", username, password, "get_series_categories").m0(new m.f_2<List<SeriesCategory>>() {
                @Override
                public void a(m.d_2<List<SeriesCategory>> call, e0<List<SeriesCategory>> response) {
                    if (response.b != null && response.a()) view.onEpgLoaded(response.b);
                    else {
                        view.onCancelled();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<List<SeriesCategory>> call, Throwable throwable) {
                    view.onCancelled();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onCancelled();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    public void loadSeriesStreams(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getSeriesStreams() username=" + username);

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getSeries("application/x-www-form-urlencoded", username, password, "get_series").m0(new m.f_2<List<SeriesItem>>() {
                @Override
                public void a(m.d_2<List<SeriesItem>> call, e0<List<SeriesItem>> response) {
                    if (response.b != null && response.a()) view.onLiveLoaded(response.b);
                    else {
                        view.onFailed();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<List<SeriesItem>> call, Throwable throwable) {
                    view.onFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }


    public void loadVodCategories(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getVodStreamCategories() username=" + username);

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getVodCategories("application/x-www-form-urlencoded", username, password, "get_vod_categories").m0(new m.f_2<List<VodCategory>>() {
                @Override
                public void a(m.d_2<List<VodCategory>> call, e0<List<VodCategory>> response) {
                    if (response.b != null && response.a()) view.onVodLoaded(response.b);
                    else {
                        view.onComplete();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<List<VodCategory>> call, Throwable throwable) {
                    view.onComplete();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onComplete();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }

    public void loadVodStreams(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getVodStreams() username=" + username);

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getVodStreams("application/x-www-form-urlencoded", username, password, "get_vod_streams").m0(new m.f_2<List<VodStream>>() {
                @Override
                public void a(m.d_2<List<VodStream>> call, e0<List<VodStream>> response) {
                    if (response.b != null && response.a()) view.onSeriesLoaded(response.b);
                    else {
                        view.onRetry();
                        if (response.b == null) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.a.e + ", error body: " + response.c);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void b(m.d_2<List<VodStream>> call, Throwable throwable) {
                    view.onRetry();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onRetry();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }


}
