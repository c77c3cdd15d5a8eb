// Stand-in name for an R8 merged static holder (R8 name y9.w_2) of library calls: coerceIn for longs (e), until (F) and
// PreferenceManager.getDefaultSharedPreferences (p). Hands each on.
package y9;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;

public final class w_2 {
    /** coerceIn(long, long, long) */
    public static long e(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /** PreferenceManager.getDefaultSharedPreferences */
    public static SharedPreferences p(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** start until end, as the IntRange stand-in zd.c_2 */
    public static zd.c_2 F(int start, int end) {
        kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(start, end);
        return new zd.c_2(range.getFirst(), range.getLast(), 1);
    }
}
