/*
 * MaterialDialog button callback for UserChannelsAcitivity. Whichever button is pressed, it hides
 * the frame loading spinner.
 */
package app.ui.listener;

import android.view.View;

import com.lanmetro.wireiptv2.view.activity.UserChannelsAcitivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class UserChannelsLoaderListener implements MaterialDialog.SingleButtonCallback {
    public final UserChannelsAcitivity activity;

    public UserChannelsLoaderListener(UserChannelsAcitivity activity){
        this.activity = activity;
    }

    /**
     * Both the dialog and the action are ignored, so every button gets the same result.
     */
    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        // Hide the loading indicator.
        activity.mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }
}
