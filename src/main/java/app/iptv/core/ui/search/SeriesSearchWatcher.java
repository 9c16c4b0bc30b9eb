package app.iptv.core.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.SeriesAdapter;
import com.lanmetro.wireiptv2.view.fragment.SeriesFragment;

import app.categories.Logger;

/**
 * Search box of a series page: each change filters the page's series grid by name, off the main thread
 * (SeriesAdapter.filter posts the result to the UI thread).
 */
public class SeriesSearchWatcher implements TextWatcher {
    public final SeriesFragment fragment;

    public SeriesSearchWatcher(SeriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log(Log.DEBUG, true, SeriesFragment.TAG, "onTextChanged() s=" + s);
        final SeriesAdapter adapter = fragment.adapter;
        if (adapter != null) {
            final String text = s.toString();
            final ImageView noRecordImageView = fragment.mNoRecordImageView;
            new Thread(() -> adapter.filter(text, noRecordImageView)).start();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
