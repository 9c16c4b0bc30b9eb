package app.categories;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns the logo and poster bytes stored in the databases back into bitmaps, and bitmaps into
 * the bytes that are stored.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /** The bitmap encoded in data, or null when the bytes are not an image. */
    public static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
