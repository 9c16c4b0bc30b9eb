package app.iptv.core.ui.search;

import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.SeriesAdapter;
import com.lanmetro.wireiptv2.view.fragment.SeriesFragment;

/**
 * Search box of a series page: each change filters the page's series grid by name, off the main thread
 * (SeriesAdapter.filter posts the result to the UI thread).
 */
public class SeriesSearchWatcher extends FilterTextWatcher {
    public final SeriesFragment fragment;

    public SeriesSearchWatcher(SeriesFragment fragment) {
        super(SeriesFragment.TAG);
        this.fragment = fragment;
    }

    @Override
    protected void filter(String text) {
        final SeriesAdapter adapter = fragment.adapter;
        if (adapter != null) {
            final ImageView noRecordImageView = fragment.mNoRecordImageView;
            new Thread(() -> adapter.filter(text, noRecordImageView)).start();
        }
    }
}
