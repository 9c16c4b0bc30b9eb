/*
 * Reuses PosterClickListener's fields and constructor and changes only where a click is sent, so
 * both listeners carry the same data for one series.
 */
package app.iptv.core.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.SeriesAdapter;

/**
 * Click on a series' text area in the series grid: hands the series' values to SeriesAdapter.onContentClicked.
 */
public final class ContentClickListener extends PosterClickListener {

    /**
     * All arguments go straight to the parent, which stores them.
     */
    public ContentClickListener(SeriesAdapter adapter, String num, String name, String streamType, int seriesId, String cover,
                                String plot, String cast, String director, String genre, String releaseDate,
                                String lastModified, String rating, String categoryId) {
        super(adapter, num, name, streamType, seriesId, cover, plot, cast, director, genre, releaseDate, lastModified,
                rating, categoryId);
    }

    @Override
    public void onClick(View v) {
        // Same arguments in the same order as the poster click, with the clicked view last.
        adapter.onContentClicked(num, name, streamType, seriesId, cover, plot, cast, director, genre, releaseDate,
                lastModified, rating, categoryId, v);
    }
}
