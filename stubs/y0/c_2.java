// Stand-in name for the credentials bridge's isCancelled helper (R8 name y0.c_2); a = signal != null && signal.isCanceled().
package y0;

import android.os.CancellationSignal;

public final class c_2 {
    private c_2() {
    }

    public static boolean a(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
