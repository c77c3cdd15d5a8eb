package app.account;

import android.os.SystemClock;

/** The clock DomainProber reads: SystemClock.elapsedRealtime as a no-argument function. */
public final class ElapsedRealtimeSource implements ud.a_2 {
    public static final ElapsedRealtimeSource INSTANCE = new ElapsedRealtimeSource();

    @Override // ud.a_2
    public final Object c() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
