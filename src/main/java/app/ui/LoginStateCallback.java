/*
 * Observer callback for LoginActivity. w() takes a busy flag in mode 0 or a Throwable in any other
 * mode. The busy flag enables or disables and dims each input view and the login button. The error
 * path dismisses the progress HUD and shows a message chosen by the error's code. Both paths
 * return gd.t_2.a.
 */
package app.ui;

import android.view.View;

import app.account2.AppHelper;
import app.account2.ProfileException;

import java.util.Iterator;
import java.util.Objects;

import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class LoginStateCallback implements td.b_2 {
    public final int mode;
    public final LoginActivity activity;

    public LoginStateCallback(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object w(Object value) {
        int mode = this.mode;
        gd.t_2 unit = gd.t_2.a;
        LoginActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Busy state: disable and dim the inputs while a login is running
                boolean busy = (Boolean) value;
                // The Boolean unboxing above throws NullPointerException on a null value.
                for (Iterator iterator = ((Iterable) activity.inputViews).iterator(); iterator.hasNext();) {
                    View view = (View) iterator.next();
                    view.setEnabled(!busy);
                    // Disabled views drop to 65 percent opacity and return to full opacity when
                    // re-enabled.
                    view.setAlpha(busy ? 0.65F : 1.0F);
                }
                activity.findViewById(R.id.btnLogin).setEnabled(!busy);
                return unit;
            }
            default: {
                Throwable error = (Throwable) value;
                sc.d_2 hud = activity.progressHud;
                // The HUD may be absent, so dismissal is skipped when it is null.
                if (hud != null) {
                    hud.b();
                }
                // Only a ProfileException with code ACCOUNT_LINK_REQUIRED gets the link-required
                // text; any other throwable, including other profile codes, gets the unavailable
                // text.
                String message = activity.getString(error instanceof ProfileException
                        && Objects.equals(((ProfileException) error).code, "ACCOUNT_LINK_REQUIRED") ? R.string.auth_social_link_required
                        : R.string.auth_social_unavailable);
                AppHelper.showMessage(AppHelper.INSTANCE, activity, message, null, 28);
                return unit;
            }
        }
    }
}
