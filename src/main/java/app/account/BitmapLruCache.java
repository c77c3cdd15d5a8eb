/*
 * LruCache sized in bytes: sizeOf reports each bitmap's byte count, so maxSize is a byte budget.
 */
package app.account;

import android.graphics.Bitmap;
import android.util.LruCache;

/** LruCache bounded by bitmap byte size. */
public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // e.g. a 100x100 ARGB_8888 bitmap counts as 40000.
        return value.getByteCount();
    }
}
