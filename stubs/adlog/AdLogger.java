// Stand-in for Google Mobile Ads' client logger (renamed adlog.AdLogger).
package adlog;

import android.util.Log;

public final class AdLogger {
    public static void warn(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
