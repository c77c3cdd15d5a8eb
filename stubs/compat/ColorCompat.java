// Stand-in name for androidx ContextCompat.registerReceiver(context, receiver, filter, RECEIVER_NOT_EXPORTED)
// as the renamed code calls it (compat.ColorCompat; the served androidx.core 1.6.0 predates that helper):
// hands on to Context.registerReceiver, not exported from API 33 on.
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class ColorCompat {
    private ColorCompat() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }
}
