/*
 * Captures one series' values at construction and forwards them when clicked. The fields are
 * public and final, so ContentClickListener can read them and send the same values to a different
 * adapter method.
 */
package app.iptv.core.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.SeriesAdapter;

/**
 * Click on a series' poster in the series grid: hands the series' values to SeriesAdapter.onPosterClicked.
 * ContentClickListener does the same for the series' text area.
 */
public class PosterClickListener implements View.OnClickListener {
    public final SeriesAdapter adapter;
    public final String num;
    public final String name;
    public final String streamType;
    /**
     * seriesId is the only int; every other value is a String passed on unchanged, null included.
     */
    public final int seriesId;
    public final String cover;
    public final String plot;
    public final String cast;
    public final String director;
    public final String genre;
    public final String releaseDate;
    public final String lastModified;
    public final String rating;
    public final String categoryId;

    public PosterClickListener(SeriesAdapter adapter, String num, String name, String streamType, int seriesId, String cover,
                               String plot, String cast, String director, String genre, String releaseDate,
                               String lastModified, String rating, String categoryId) {
        this.adapter = adapter;
        this.num = num;
        this.name = name;
        this.streamType = streamType;
        this.seriesId = seriesId;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.lastModified = lastModified;
        this.rating = rating;
        this.categoryId = categoryId;
    }

    @Override
    public void onClick(View v) {
        // Thirteen values in a fixed order followed by the view. Most are Strings, so the compiler
        // would not catch two swapped arguments.
        adapter.onPosterClicked(num, name, streamType, seriesId, cover, plot, cast, director, genre, releaseDate,
                lastModified, rating, categoryId, v);
    }
}
