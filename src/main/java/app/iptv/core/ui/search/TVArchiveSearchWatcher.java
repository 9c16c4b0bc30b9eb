package app.iptv.core.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.adapter.TVArchiveChannelAdapter;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveChannelFragment;

import app.categories.Logger;

/**
 * Search box of one catch-up day: each change filters the day's programmes by title, off the main
 * thread (TVArchiveChannelAdapter.filter posts the result to the UI thread).
 */
public class TVArchiveSearchWatcher implements TextWatcher {
    public final TVArchiveChannelFragment fragment;

    public TVArchiveSearchWatcher(TVArchiveChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log(Log.DEBUG, true, TVArchiveChannelFragment.TAG, "onTextChanged() s=" + s);
        final TVArchiveChannelAdapter adapter = fragment.adapter;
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
