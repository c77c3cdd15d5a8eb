// Stand-in for Play Core common logger (R8 name da.e_2): o = tag, c = format, b = info log.
package da;

import android.util.Log;
import java.util.Locale;

public class e_2 {
    public final String o;

    public e_2(String tag) {
        o = tag;
    }

    public static String c(String tag, String format, Object[] args) {
        return tag + " : " + String.format(Locale.US, format, args);
    }

    public void b(String format, Object... args) {
        if (Log.isLoggable("PlayCore", 4)) {
            Log.i("PlayCore", c(o, format, args));
        }
    }
}
