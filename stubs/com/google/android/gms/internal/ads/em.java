// Stand-in for Google Mobile Ads' flag registry (R8 name em): a(ctx) loads flags, Lc = initialize-off-thread flag.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class em {
    public static final am Lc = new am();

    public static void a(Context context) {
    }
}
