// Stand-in name for AppCompat's AlertDialog.Builder in another build (R8 name ...ads.y5_2); same members as x5's build A.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class y5_2 extends x5 {
    public y5_2(Context context) {
        super(context);
    }
}
