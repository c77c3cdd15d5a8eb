// Stand-in for Play In-App Review's ReviewInfo implementation (R8 name ca.c_2): o = confirmation intent,
// p = no-op flag (true here: the flow completes without showing anything).
package ca;

import android.app.PendingIntent;

public class c_2 extends b_2 {
    public final PendingIntent o;
    public final boolean p;

    public c_2(PendingIntent intent, boolean noOp) {
        o = intent;
        p = noOp;
    }
}
