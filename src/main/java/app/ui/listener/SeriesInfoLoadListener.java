package app.ui.listener;

import android.view.View;

import com.lanmetro.wireiptv2.view.activity.SeriesInfoActivity;

import f.h.b.e_2;

/**
 * Hides the image loader when image loading ends.
 */
public class SeriesInfoLoadListener implements e_2 {
    public final SeriesInfoActivity activity;

    public SeriesInfoLoadListener(SeriesInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Both callbacks hide the spinner, so it disappears whichever one ends the image load.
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
