/*
 * Handles FileDownloader callbacks while ChannelUpdateActivity refreshes its channel list.
 * Progress is logged. A completed file is parsed by the activity through its absolute path. A
 * failed download shows an error dialog, and its button leads to the login screen.
 */
package app.ui.listener;

import android.content.Intent;
import android.util.Log;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.ChannelUpdateActivity;
import com.lanmetro.wireiptv2.view.activity.LoginActivity;

import app.categories.DialogHelper;
import app.categories.FileDownloader;
import app.categories.Logger;

import java.io.File;

public class ChannelUpdateListener implements FileDownloader.DownloadListener {
    public final ChannelUpdateActivity activity;

    public ChannelUpdateListener(ChannelUpdateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgress(long current, long total) {
        Logger.log(Log.DEBUG, true, ChannelUpdateActivity.TAG, "onLoading() current=" + current + " total=" + total);
    }

    @Override
    public void onFailure() {
        DialogHelper.showErrorDialog(activity.context, activity.getString(R.string.msg_error_failed_to_import_channel_list_due_to_network_error), (dialog, action) -> {
            // LoginActivity is started before finish(), so the update screen is removed once login
            // is under way.
            Intent intent = new Intent(activity.context, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        });
    }

    @Override
    public void onComplete(File file) {
        // parse the channel list from saved file.
        activity.parseChannelListFromPath(file.getAbsolutePath());
    }
}
