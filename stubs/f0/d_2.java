// Stand-in name for ContextCompat (R8 name f0.d_2): a = checkSelfPermission, c = getColorStateList,
// d = registerReceiver (exported on API 33 and later, as the three-argument call had its flag inlined).
package f0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import androidx.core.content.ContextCompat;

public final class d_2 {
    private d_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static ColorStateList c(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public static Intent d(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }
}
