package app.iptv.core.ui.epg;

import android.view.View;

import com.lanmetro.wireiptv2.view.fragment.EpgFragment;

/**
 * Posted to the UI thread when a guide load starts: shows the page's loader until
 * EpgFragment.StreamCountListener.onStreamCountLoaded hides it again.
 */
public class StreamCountRunnable implements Runnable {
    public final EpgFragment.StreamCountListener listener;

    public StreamCountRunnable(EpgFragment.StreamCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        EpgFragment fragment = listener.getFragment();
        // The view may be gone by the time this runs.
        if (fragment.mFrameLoaderSpinKitView != null) {
            fragment.mFrameLoaderSpinKitView.setVisibility(View.VISIBLE);
        }
    }
}
