/*
 * An LruCache from String keys to Bitmaps that weighs each entry by its pixel byte count. Its max
 * size is therefore a byte budget, not an entry count.
 */
package app.account2;

import android.graphics.Bitmap;
import android.util.LruCache;

import ud.Intrinsics;

public final class BitmapMemoryCache extends LruCache {
    @Override // android.util.LruCache
    public final int sizeOf(Object keyObject, Object valueObject) {
        String key = (String) keyObject;
        Bitmap value = (Bitmap) valueObject;
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return value.getByteCount();
    }

    public BitmapMemoryCache(int maxSize) {
        super(maxSize);
    }
}
