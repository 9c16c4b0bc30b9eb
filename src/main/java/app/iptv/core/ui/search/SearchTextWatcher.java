package app.iptv.core.ui.search;

import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.LiveAdapter;
import com.lanmetro.wireiptv2.view.fragment.LiveFragment;

/**
 * Search box of a live page: each change filters the page's channels by name, off the main thread
 * (LiveAdapter.filter posts the result to the UI thread).
 */
public class SearchTextWatcher extends FilterTextWatcher {
    public final LiveFragment fragment;

    public SearchTextWatcher(LiveFragment fragment) {
        super(LiveFragment.TAG);
        this.fragment = fragment;
    }

    @Override
    protected void filter(String text) {
        final LiveAdapter adapter = fragment.adapter;
        if (adapter != null) {
            final ImageView noRecordImageView = fragment.mNoRecordImageView;
            new Thread(() -> adapter.filter(text, noRecordImageView)).start();
        }
    }
}
