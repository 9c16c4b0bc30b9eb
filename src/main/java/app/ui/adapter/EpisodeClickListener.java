/*
 * A click listener that captures an episode's position, title, index, label, rating and duration
 * when it is built, then passes them together with the clicked view to
 * EpisodeInfoAdapter.playEpisode. Because the fields are final, each listener always plays the
 * episode it was made for.
 */
package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.EpisodeInfoAdapter;

public final class EpisodeClickListener implements View.OnClickListener {
    public final EpisodeInfoAdapter adapter;
    public final int position;
    public final String title;
    public final int index;
    public final String label;
    public final float rating;
    public final int duration;

    public EpisodeClickListener(EpisodeInfoAdapter adapter, int position, String title, int index, String label, float rating, int duration) {
        this.adapter = adapter;
        this.position = position;
        this.title = title;
        this.index = index;
        this.label = label;
        this.rating = rating;
        this.duration = duration;
    }

    @Override
    public final void onClick(View it) {
        adapter.playEpisode(position, title, index, label, rating, duration, it);
    }
}
