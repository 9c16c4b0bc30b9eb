package app.ui.listener;

import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.TVArchiveAdapter;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveFragment;

import app.iptv.core.ui.search.FilterTextWatcher;

/**
 * Search box of a TV archive page: each change filters the page's channels by name, off the main
 * thread (TVArchiveAdapter.filter posts the result to the UI thread).
 */
public class SearchTextWatcher extends FilterTextWatcher {
    public final TVArchiveFragment fragment;

    public SearchTextWatcher(TVArchiveFragment fragment) {
        super(TVArchiveFragment.TAG);
        this.fragment = fragment;
    }

    @Override
    protected void filter(String text) {
        final TVArchiveAdapter adapter = fragment.adapter;
        if (adapter != null) {
            final ImageView noRecordImageView = fragment.mNoRecordImageView;
            new Thread(() -> adapter.filter(text, noRecordImageView)).start();
        }
    }
}
