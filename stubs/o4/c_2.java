// Stand-in for Play Billing's BillingClient (R8 name o4.c_2). Unpaid: c = launchBillingFlow ends as user-cancelled (1).
package o4;

import android.app.Activity;

public class c_2 {
    public f_2 c(Activity activity, com.bumptech.glide.manager.q_2 params) {
        return new f_2(1, "User canceled");
    }
}
