package app.iptv.core.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.VodAdapter;
import com.lanmetro.wireiptv2.view.fragment.VodFragment;

import app.categories.Logger;

/**
 * Search box of a VOD page: each change filters the page's movie grid by name, off the main thread
 * (VodAdapter.filterStreams posts the result to the UI thread).
 */
public class SearchTextWatcher2 implements TextWatcher {
    public final VodFragment fragment;

    public SearchTextWatcher2(VodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log(Log.DEBUG, true, VodFragment.TAG, "onTextChanged() s=" + s);
        final VodAdapter adapter = fragment.adapter;
        if (adapter != null) {
            final String text = s.toString();
            final ImageView noRecordImageView = fragment.mNoRecordImageView;
            new Thread(() -> adapter.filterStreams(text, noRecordImageView)).start();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
