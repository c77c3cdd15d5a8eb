// Stand-in name for ActivityResult (R8 name androidx.activity.result.a_2); o = resultCode, p = data, with
// ActivityResult's getters (the real class is final).
package androidx.activity.result;

import android.content.Intent;

public class a_2 {
    public final int o;
    public final Intent p;

    public a_2(int resultCode, Intent data) {
        o = resultCode;
        p = data;
    }

    public int getResultCode() {
        return o;
    }

    public Intent getData() {
        return p;
    }
}
