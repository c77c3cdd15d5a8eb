// Stand-in for Google Mobile Ads' client logger (R8 name q6.i).
package q6;

import android.util.Log;

public final class i {
    public static void a(String message) {
        Log.d("Ads", message);
    }

    public static void g(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void i(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
