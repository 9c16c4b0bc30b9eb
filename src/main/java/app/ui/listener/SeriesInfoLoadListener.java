/*
 * Picasso callback for SeriesInfoActivity. It hides the image spinner whether the load succeeds or
 * fails.
 */
package app.ui.listener;

import android.view.View;

import com.lanmetro.wireiptv2.view.activity.SeriesInfoActivity;

import com.squareup.picasso.Callback;

/**
 * Hides the image loader when image loading ends.
 */
public class SeriesInfoLoadListener implements Callback {
    public final SeriesInfoActivity activity;

    public SeriesInfoLoadListener(SeriesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Only the spinner changes; the loaded image itself is handled by Picasso.
        activity.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // A failed load is treated like a success: no error view is shown, the spinner just
        // disappears.
        activity.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }
}
