// Stand-in for Play Billing's internal logger (R8 name play_billing.s_2): i = warning.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class s_2 {
    public static void i(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
