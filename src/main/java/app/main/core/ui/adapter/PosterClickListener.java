/*
 * Carries one movie's values from the moment the grid binds its poster until the click. Every
 * field is final and set in the constructor, and onClick forwards them in the same order, followed
 * by the clicked view, to VodAdapter.onPosterClick.
 */
package app.main.core.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.VodAdapter;

/**
 * Click on a movie poster in the VOD grid: hands the movie's values to VodAdapter.onPosterClick.
 */
public final class PosterClickListener implements View.OnClickListener {
    public final VodAdapter adapter;
    public final String categoryId;
    public final int streamId;
    public final String streamType;
    public final String containerExtension;
    public final String num;
    public final String name;
    public final float playPercentage;
    public final int playedDuration;
    public final String streamIcon;

    /**
     * No value is checked here: nulls and a zero stream id reach the adapter as given, and showing
     * another movie on a poster takes a new listener.
     */
    public PosterClickListener(VodAdapter adapter, String categoryId, int streamId, String streamType, String containerExtension,
                               String num, String name, float playPercentage, int playedDuration, String streamIcon) {
        this.adapter = adapter;
        this.categoryId = categoryId;
        this.streamId = streamId;
        this.streamType = streamType;
        this.containerExtension = containerExtension;
        this.num = num;
        this.name = name;
        this.playPercentage = playPercentage;
        this.playedDuration = playedDuration;
        this.streamIcon = streamIcon;
    }

    @Override
    public void onClick(View v) {
        adapter.onPosterClick(categoryId, streamId, streamType, containerExtension, num, name, playPercentage, playedDuration, streamIcon, v);
    }
}
