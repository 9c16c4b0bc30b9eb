package app.ui.listener;

import android.view.View;

import com.lanmetro.wireiptv2.view.activity.VodInfoActivity;

import f.h.b.e_2;

/**
 * Hides the image loader when image loading ends.
 */
public class VodInfoImageListener implements e_2 {
    public final VodInfoActivity activity;

    public VodInfoImageListener(VodInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Both callbacks hide the spinner, so it is hidden whichever one ends the load.
     */
    @Override
    public void a() {
        activity.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        activity.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }
}
