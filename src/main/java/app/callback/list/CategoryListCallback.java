package app.callback.list;

import app.callback.BaseCallback;
import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.VodCategory;
import app.model.data.VodStream;

import java.util.List;

/**
 * Declares the same methods, in the same order and with the same list types, as
 * CategoryViewCallback; a change to one should be repeated in the other.
 */
public interface CategoryListCallback extends BaseCallback {

    void onStart2();

    void onComplete();

    void onVodLoaded(List<VodCategory> categories);

    void onEmpty();

    void onCancelled();

    void onLiveLoaded(List<SeriesItem> streams);

    void onSeriesLoaded(List<VodStream> streams);

    void onEpgLoaded(List<SeriesCategory> categories);

    void onFavouritesLoaded(List<LiveStream> favourites);

    void onFailed();

    void onRetry();

    void onRecordsLoaded(List<Category> categories);

}
