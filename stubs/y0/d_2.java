// Stand-in name for the credentials bridge's isCancelled helper (R8 name y0.d_2); a = signal != null && signal.isCanceled().
package y0;

import android.os.CancellationSignal;

public final class d_2 {
    private d_2() {
    }

    public static boolean a(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
