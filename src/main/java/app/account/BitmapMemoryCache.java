/*
 * Keeps bitmaps in memory by string key, weighing each entry by its pixel bytes.
 */
package app.account;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapMemoryCache extends LruCache {
    public BitmapMemoryCache(int i) {
        super(i);
    }

    @Override
    public final int sizeOf(Object obj, Object obj2) {
        String key = (String) obj;
        Bitmap value = (Bitmap) obj2;
        // Because entry size is measured in bytes, the constructor's limit is a byte budget; with
        // a limit of 4,000,000 the cache holds only one 1000x1000 ARGB_8888 bitmap.
        return value.getByteCount();
    }
}
