/*
 * Two-mode callback for LoginActivity. Mode 0 takes a Boolean busy state and enables or disables
 * the form. Any other mode takes a Throwable from sign-in, closes the loading dialog and shows a
 * message. Both modes return the same static value.
 */
package app.ui;

import android.view.View;

import app.account.AuthException;
import app.account.AuthUtils;
import app.widget.LoadingDialog;

import java.util.Iterator;

import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class LoginAuthCallback implements ud.b_2 {

    public final int mode;

    public final LoginActivity activity;

    @Override // ud.b_2
    public final Object w(Object obj) {
        switch (this.mode) {
            case 0:
                boolean busy = ((Boolean) obj).booleanValue();
                hd.t_2 unit = hd.t_2.a;
                int flags = LoginActivity.NO_FLAGS;
                Iterator it = ((Iterable) this.activity.formViews).iterator();
                while (it.hasNext()) {
                    View view = (View) it.next();
                    view.setEnabled(!busy);
                    // Example: with busy true, each form view is disabled and drawn at 0.65 alpha;
                    // with busy false it is enabled again at full opacity.
                    view.setAlpha(busy ? 0.65f : 1.0f);
                }
                this.activity.findViewById(R.id.btnLogin).setEnabled(!busy);
                return unit;
            default:
                Throwable error = (Throwable) obj;
                hd.t_2 unit2 = hd.t_2.a;
                int errorFlags = LoginActivity.NO_FLAGS;
                vd.j_2.f(error, "error");
                LoginActivity loginActivity = this.activity;
                LoadingDialog loadingDialog = loginActivity.loadingDialog;
                // The loading dialog may never have been created, so it is closed only when
                // present.
                if (loadingDialog != null) {
                    loadingDialog.close();
                }
                // Example: an AuthException whose code is ACCOUNT_LINK_REQUIRED gives
                // auth_social_link_required; any other error, including other AuthException codes,
                // gives auth_social_unavailable.
                int messageRes = (!(error instanceof AuthException) || !vd.j_2.a(((AuthException) error).code, "ACCOUNT_LINK_REQUIRED")) ? R.string.auth_social_unavailable : R.string.auth_social_link_required;
                AuthUtils authUtils = AuthUtils.INSTANCE;
                LoginActivity loginActivity2 = this.activity;
                String message = loginActivity2.getString(messageRes);
                vd.j_2.e(message, "getString(...)");
                AuthUtils.showMessage(authUtils, loginActivity2, message, null, 28);
                return unit2;
        }
    }

    public LoginAuthCallback(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
