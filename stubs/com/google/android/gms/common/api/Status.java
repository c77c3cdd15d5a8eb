// Stand-in for Play services' Status: a = code, b = message.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {
    public final int a;
    public final String b;

    public Status(int code, String message, PendingIntent intent, Object connectionResult) {
        a = code;
        b = message;
    }
}
