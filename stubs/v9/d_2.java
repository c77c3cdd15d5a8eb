// Stand-in for Play In-App Update's AppUpdateManager (R8 name v9.d_2): a = service, c = context.
package v9;

import android.content.Context;

public class d_2 {
    public final i a = new i();
    public final Context c;

    public d_2(Context context) {
        c = context;
    }
}
