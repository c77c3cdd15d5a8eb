/*
 * Result callback for LoginActivity with two modes. Mode 0 takes a Boolean busy flag: while it is
 * true, every tab view is disabled and dimmed to alpha 0.65 and the login button is disabled, and
 * false restores them. Other modes take a login Throwable, call b() on any progress dialog and
 * show a toast whose text depends on the error.
 */
package app.home;

import android.view.View;

import app.account.AuthException;
import app.account.AuthUtils;
import app.widget.LoadingDialog;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class LoginResultHandler implements wd.b_2 {
    public final LoginActivity activity;
    public final int mode;

    public LoginResultHandler(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    @Override
    public final Object w(Object obj) {
        int i;
        switch (this.mode) {
            case 0:
                boolean booleanValue = (Boolean) obj;
                int defaultTabIndex = LoginActivity.DEFAULT_TAB_INDEX;
                for (Object item : (Iterable) this.activity.tabViews) {
                    View view = (View) item;
                    view.setEnabled(!booleanValue);
                    view.setAlpha(booleanValue ? 0.65F : 1.0F);
                }
                this.activity.findViewById(R.id.btnLogin).setEnabled(!booleanValue);
                break;
            default:
                Throwable th = (Throwable) obj;
                int defaultTabIndex2 = LoginActivity.DEFAULT_TAB_INDEX;
                LoadingDialog progressDialog = this.activity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                LoginActivity loginActivity = this.activity;
                // Only an AuthException with errorCode ACCOUNT_LINK_REQUIRED gets the
                // link-required text; every other failure, non-auth errors included, gets
                // auth_social_unavailable.
                if ((th instanceof AuthException) && xd.k_2.a(((AuthException) th).code, "ACCOUNT_LINK_REQUIRED")) {
                    i = R.string.auth_social_link_required;
                } else {
                    i = R.string.auth_social_unavailable;
                }
                String string = loginActivity.getString(i);
                AuthUtils.showToastWithOptions(AuthUtils.instance, this.activity, string, null, 28);
                break;
        }
        return jd.t_2.a;
    }
}
