// Stand-in for Play Core's logger (R8 name l6.l1_2): b = tag, g = format, f = debug log.
package l6;

import android.util.Log;
import java.util.Locale;

public class l1_2 {
    public final String b;

    public l1_2(String tag) {
        b = tag;
    }

    public static String g(String tag, String format, Object[] args) {
        return tag + " : " + String.format(Locale.US, format, args);
    }

    public void f(String format, Object... args) {
        if (Log.isLoggable("PlayCore", 4)) {
            Log.i("PlayCore", g(b, format, args));
        }
    }
}
