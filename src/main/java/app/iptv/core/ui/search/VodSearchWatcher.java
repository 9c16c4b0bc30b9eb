package app.iptv.core.ui.search;

import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.VodAdapter;
import com.lanmetro.wireiptv2.view.fragment.VodFragment;

/**
 * Search box of a VOD page: each change filters the page's movie grid by name, off the main thread
 * (VodAdapter.filterStreams posts the result to the UI thread).
 */
public class VodSearchWatcher extends FilterTextWatcher {
    public final VodFragment fragment;

    public VodSearchWatcher(VodFragment fragment) {
        super(VodFragment.TAG);
        this.fragment = fragment;
    }

    @Override
    protected void filter(String text) {
        final VodAdapter adapter = fragment.adapter;
        if (adapter != null) {
            final ImageView noRecordImageView = fragment.mNoRecordImageView;
            new Thread(() -> adapter.filterStreams(text, noRecordImageView)).start();
        }
    }
}
