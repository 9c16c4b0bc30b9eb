/*
 * View-side listener with the same twelve received and failed hooks as CategoryListCallback. It
 * covers categories and streams for live, VOD and series content, and a failure passes no detail.
 */
package app.callback.view;

import app.callback.BaseCallback;
import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.VodCategory;
import app.model.data.VodStream;

import java.util.List;

public interface CategoryViewCallback extends BaseCallback {

    void onLiveStreamCategoryReceiveFailed();

    void onVodStreamCategoryReceiveFailed();

    void onVodStreamCategoryReceived(List<VodCategory> categories);

    void onLiveStreamReceiveFailed();

    void onSeriesStreamCategoryReceiveFailed();

    void onSeriesStreamReceived(List<SeriesItem> streams);

    void onVodStreamReceived(List<VodStream> streams);

    void onSeriesStreamCategoryReceived(List<SeriesCategory> categories);

    /**
     * The parameter is named favourites, but it receives the live stream list as delivered.
     */
    void onLiveStreamReceived(List<LiveStream> favourites);

    void onSeriesStreamReceiveFailed();

    void onVodStreamReceiveFailed();

    void onLiveStreamCategoryReceived(List<Category> categories);

}
