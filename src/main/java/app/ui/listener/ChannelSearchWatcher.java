/*
 * Filters the channel list of UserChannelsAcitivity as the user types in its search field. Only
 * onTextChanged acts: each time it reads the activity's current adapter and no-record image, and
 * it does nothing while the adapter is still null. The other two callbacks only log.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetro.wireiptv2.view.activity.UserChannelsAcitivity;
import com.lanmetro.wireiptv2.view.adapter.ChannelAdapter;

import app.categories.Logger;

public class ChannelSearchWatcher implements TextWatcher {
    public final UserChannelsAcitivity activity;

    public ChannelSearchWatcher(UserChannelsAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        Logger.log(Log.DEBUG, true, UserChannelsAcitivity.TAG, "afterTextChanged() arg0=" + arg0);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        Logger.log(Log.DEBUG, true, UserChannelsAcitivity.TAG, "beforeTextChanged() arg0=" + arg0);
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        Logger.log(Log.DEBUG, true, UserChannelsAcitivity.TAG, "onTextChanged() cs=" + cs);

        // search keyword
        final ChannelAdapter channelAdapter = activity.channelAdapter;
        // The adapter is re-read on every change, so an adapter set after this watcher was
        // attached is still used.
        if (channelAdapter != null) {
            // filter listview using user text input
            final String text = cs.toString();
            final ImageView mNoRecordImageView = activity.mNoRecordImageView;
            // Each change starts its own thread running filterChannels with the text at that
            // moment, and onTextChanged returns without waiting for it.
            new Thread(() -> channelAdapter.filterChannels(text, mNoRecordImageView)).start();
        }
    }
}
