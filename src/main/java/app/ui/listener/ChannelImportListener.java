/*
 * Receives FileDownloader callbacks for a channel-list import on UserChannelsAcitivity. Progress
 * is only logged. A failure shows an error dialog whose button hides the activity's loading
 * spinner. A finished download is passed by absolute path to the activity's static parser.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.UserChannelsAcitivity;

import app.categories.DialogHelper;
import app.categories.FileDownloader;
import app.categories.Logger;

import java.io.File;

public class ChannelImportListener implements FileDownloader.DownloadListener {
    public final UserChannelsAcitivity activity;

    public ChannelImportListener(UserChannelsAcitivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgress(long current, long total) {
        Logger.log(Log.DEBUG, true, UserChannelsAcitivity.TAG, "onLoading() current=" + current + " total=" + total);
    }

    @Override
    public void onFailure() {
        // The spinner stays visible behind the dialog until the user presses its button.
        DialogHelper.showErrorDialog(activity.context2, activity.getString(R.string.msg_error_failed_to_import_channel_list_due_to_network_error),
                (dialog, action) -> activity.mFrameLoaderSpinKitView.setVisibility(View.GONE));
    }

    /**
     * Receives the saved file; parsing happens in the activity, not here.
     */
    @Override
    public void onComplete(File file) {
        // parse the channel list from saved file.
        UserChannelsAcitivity.parseChannelListFile(activity, file.getAbsolutePath());
    }
}
