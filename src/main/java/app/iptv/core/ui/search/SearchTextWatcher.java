package app.iptv.core.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.LiveAdapter;
import com.lanmetro.wireiptv2.view.fragment.LiveFragment;

import app.categories.Logger;

/**
 * Search box of a live page: each change filters the page's channels by name, off the main thread
 * (LiveAdapter.filter posts the result to the UI thread).
 */
public class SearchTextWatcher implements TextWatcher {
    public final LiveFragment fragment;

    public SearchTextWatcher(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log(Log.DEBUG, true, LiveFragment.TAG, "onTextChanged() s=" + s);
        final LiveAdapter adapter = fragment.adapter;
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
