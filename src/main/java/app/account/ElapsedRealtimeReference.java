/*
 * Exposes SystemClock.elapsedRealtime as a shared no-argument supplier: c returns the milliseconds
 * since boot, counting deep sleep, from a clock that never goes backward.
 */
package app.account;

import android.os.SystemClock;

public final class ElapsedRealtimeReference extends xd.h_2 implements wd.a_2 {
    public static final ElapsedRealtimeReference INSTANCE =
            new ElapsedRealtimeReference(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    @Override
    public final Object c() {
        return SystemClock.elapsedRealtime();
    }

    public ElapsedRealtimeReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
