// Stand-in name for an R8 merged static holder (R8 name w7.d_2) of library calls: Result createFailure (e),
// throwOnFailure (z(Object)) and PreferenceManager.getDefaultSharedPreferences (z(Context)). Hands each on.
package w7;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;

public final class d_2 {
    /** ResultKt.createFailure */
    public static Object e(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    /** ResultKt.throwOnFailure */
    public static void z(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** PreferenceManager.getDefaultSharedPreferences */
    public static SharedPreferences z(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
