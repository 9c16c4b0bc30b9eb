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

    public CategoryViewCallback view;

    public Context context;


    public ContentLoader(Context context, CategoryViewCallback selectCallback) {
        this.context = context;
        this.view = selectCallback;
    }


    public void loadLiveCategories(String username, String password) {
        Logger.log(Log.DEBUG, true, "d", "getLiveStreamCategories() username=" + username);

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getLiveCategories("application/x-www-form-urlencoded", username, password, "get_live_categories").enqueue(new Callback<List<Category>>() {
                @Override
                public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onRecordsLoaded(response.body());
                    else {
                        view.onStart2();
                        if (response.isSuccessful()) {
                            view.onError("Null response body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<Category>> call, Throwable throwable) {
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

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getLiveStreams("application/x-www-form-urlencoded", username, password, "get_live_streams").enqueue(new Callback<List<LiveStream>>() {
                @Override
                public void onResponse(Call<List<LiveStream>> call, Response<List<LiveStream>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onFavouritesLoaded(response.body());
                    else {
                        view.onEmpty();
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

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getSeriesCategories("application/x-www-form-urlencoded", username, password, "get_series_categories").enqueue(new Callback<List<SeriesCategory>>() {
                @Override
                public void onResponse(Call<List<SeriesCategory>> call, Response<List<SeriesCategory>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onEpgLoaded(response.body());
                    else {
                        view.onCancelled();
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

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getSeries("application/x-www-form-urlencoded", username, password, "get_series").enqueue(new Callback<List<SeriesItem>>() {
                @Override
                public void onResponse(Call<List<SeriesItem>> call, Response<List<SeriesItem>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onLiveLoaded(response.body());
                    else {
                        view.onFailed();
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

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getVodCategories("application/x-www-form-urlencoded", username, password, "get_vod_categories").enqueue(new Callback<List<VodCategory>>() {
                @Override
                public void onResponse(Call<List<VodCategory>> call, Response<List<VodCategory>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onVodLoaded(response.body());
                    else {
                        view.onComplete();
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

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getVodStreams("application/x-www-form-urlencoded", username, password, "get_vod_streams").enqueue(new Callback<List<VodStream>>() {
                @Override
                public void onResponse(Call<List<VodStream>> call, Response<List<VodStream>> response) {
                    if (response.body() != null && response.isSuccessful()) view.onSeriesLoaded(response.body());
                    else {
                        view.onRetry();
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
