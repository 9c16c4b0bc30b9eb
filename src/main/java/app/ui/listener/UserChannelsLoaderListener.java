package app.ui.listener;

import android.view.View;

import com.lanmetro.wireiptv2.view.activity.UserChannelsAcitivity;

import f.a.a.b;
import f.a.a.g_2;

public class UserChannelsLoaderListener implements g_2.j_2 {
    public final UserChannelsAcitivity activity;

    public UserChannelsLoaderListener(UserChannelsAcitivity activity){
        this.activity = activity;
    }

    /**
     * Any dialog action hides the spinner. Which action was chosen is ignored.
     */
    @Override
    public void a(g_2 dialog, b action) {
        // Hide the loading indicator.
        activity.mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }
}
