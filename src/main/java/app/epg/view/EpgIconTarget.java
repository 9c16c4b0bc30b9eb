package app.epg.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lanmetro.wireiptv2.model.epg.EPG;

import f.h.b.c0;
import f.h.b.t;

/**
 * Image-load callback for one guide icon. Only c() acts; the other two callbacks do nothing.
 */
public class EpgIconTarget implements c0 {
    public final EPG epg;
    public final String iconKey;

    @Override
    public void a(Drawable drawable) {
    }

    @Override
    public void b(Drawable drawable) {
    }

    public EpgIconTarget(EPG epg, String str) {
        this.epg = epg;
        this.iconKey = str;
    }

    /**
     * Stores the bitmap under iconKey, redraws and re-lays out the guide, then clears the key from
     * pendingLoads.
     */
    @Override
    public void c(Bitmap bitmap, t.d_2 loadedFrom) {
        this.epg.bitmapCache.put(this.iconKey, bitmap);
        this.epg.invalidate();
        this.epg.requestLayout();
        this.epg.pendingLoads.remove(this.iconKey);
    }
}
