package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.TVArchiveAdapter;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveFragment;

import app.categories.Logger;

/**
 * Search box of a TV archive page: each change filters the page's channels by name, off the main
 * thread (TVArchiveAdapter.filter posts the result to the UI thread).
 */
public class SearchTextWatcher implements TextWatcher {
    public final TVArchiveFragment fragment;

    public SearchTextWatcher(TVArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log(Log.DEBUG, true, TVArchiveFragment.TAG, "onTextChanged() s=" + s);
        final TVArchiveAdapter adapter = fragment.adapter;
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
