package app.iptv.core.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.categories.Logger;

/**
 * Search box of a list page: each change of the text filters the page by it. The subclasses name
 * the page and its adapter's filter.
 */
public abstract class FilterTextWatcher implements TextWatcher {
    private final String tag;

    protected FilterTextWatcher(String tag) {
        this.tag = tag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log(Log.DEBUG, true, tag, "onTextChanged() s=" + s);
        filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /** Filters the page by this text off the main thread; nothing while the page has no adapter. */
    protected abstract void filter(String text);
}
