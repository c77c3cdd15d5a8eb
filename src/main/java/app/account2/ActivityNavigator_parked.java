/*
 * The default branch (destination 4) of ActivityNavigator whose constructor stands only in a parked file
 * (app/account2/AuthRedirects.java, handleAuthError), moved out unchanged; it moves back into ActivityNavigator
 * when its caller joins the build. The default branch there was replaced by one that does nothing.
 * Not compiled: activity is ActivityNavigator's field.
 */
package app.account2;

import android.app.Activity;

final class ActivityNavigator_parked {
    public final Object c() {
        switch (this.destination) {
            default:
                Activity activity5 = this.activity;
                AuthRedirects.open(activity5);
                return gd.t_2.a;
        }
    }
}
