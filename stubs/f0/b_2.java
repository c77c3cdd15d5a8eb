// Stand-in name for ContextCompat's API-28 helper (R8 name f0.b_2); a = getMainExecutor.
package f0;

import android.content.Context;
import androidx.core.content.ContextCompat;
import java.util.concurrent.Executor;

public final class b_2 {
    private b_2() {
    }

    public static Executor a(Context context) {
        return ContextCompat.getMainExecutor(context);
    }
}
