package app.iptv.core.ui.search;

import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.TVArchiveChannelAdapter;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveChannelFragment;

/**
 * Search box of one catch-up day: each change filters the day's programmes by title, off the main
 * thread (TVArchiveChannelAdapter.filter posts the result to the UI thread).
 */
public class TVArchiveSearchWatcher extends FilterTextWatcher {
    public final TVArchiveChannelFragment fragment;

    public TVArchiveSearchWatcher(TVArchiveChannelFragment fragment) {
        super(TVArchiveChannelFragment.TAG);
        this.fragment = fragment;
    }

    @Override
    protected void filter(String text) {
        final TVArchiveChannelAdapter adapter = fragment.adapter;
        if (adapter != null) {
            final ImageView noRecordImageView = fragment.mNoRecordImageView;
            new Thread(() -> adapter.filter(text, noRecordImageView)).start();
        }
    }
}
