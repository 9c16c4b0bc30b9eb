/*
 * Picasso target that, when one icon bitmap arrives, stores it in the guide's bitmapCache under
 * its key, calls invalidate() and requestLayout() on the guide, and then removes the key from
 * pendingLoads.
 */
package app.epg.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lanmetro.wireiptv2.model.epg.EPG;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

/**
 * Image-load callback for one guide icon. Only onBitmapLoaded() acts; the other two callbacks do nothing.
 */
public class EpgIconTarget implements Target {
    public final EPG epg;
    public final String iconKey;

    @Override
    public void onBitmapFailed(Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    public EpgIconTarget(EPG epg, String str) {
        this.epg = epg;
        this.iconKey = str;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Caching comes first so that the redraw requested next can find the bitmap.
        this.epg.bitmapCache.put(this.iconKey, bitmap);
        this.epg.invalidate();
        this.epg.requestLayout();
        this.epg.pendingLoads.remove(this.iconKey);
    }
}
