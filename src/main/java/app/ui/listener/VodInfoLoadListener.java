/*
 * Picasso callback for VodInfoActivity. It hides the shared image spinner when a load ends,
 * whatever the outcome.
 */
package app.ui.listener;

import android.view.View;

import com.lanmetro.wireiptv2.view.activity.VodInfoActivity;

import com.squareup.picasso.Callback;

/**
 * Hides the image loader when image loading ends.
 */
public class VodInfoLoadListener implements Callback {
    public final VodInfoActivity activity;

    public VodInfoLoadListener(VodInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Hides the same spinner field the other VodInfo callbacks hide.
        activity.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // A failed load is not reported; the spinner simply goes away.
        activity.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }
}
