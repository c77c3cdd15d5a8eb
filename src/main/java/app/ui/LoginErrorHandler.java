/*
 * Callback for LoginActivity whose mode, fixed at construction, decides how w treats its argument;
 * both branches return gd.t_2.a. Mode 0 expects a Boolean loading flag and updates the enabled
 * state and alpha of the activity's inputs and its login button. Any other mode expects a
 * Throwable, dismisses the progress HUD if one exists and shows a toast chosen by the error.
 */
package app.ui;

import android.view.View;

import java.util.Iterator;

import app.account.ApiException;
import app.account.DeviceAuthHelper;
import hud.LoadingDialogHolder;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class LoginErrorHandler implements td.b_2 {
    public final int mode;
    public final LoginActivity activity;

    public LoginErrorHandler(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object w(Object o) {
        int mode = this.mode;
        gd.t_2 unit = gd.t_2.a;
        LoginActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    // o must be a non-null Boolean; unboxing null throws NullPointerException and
                    // any other type throws ClassCastException.
                    boolean loading = (Boolean) o;
                    int initialValue = LoginActivity.initialValue;
                    // Dim and disable the inputs while loading
                    for (Iterator iterator = ((Iterable) activity.inputViews).iterator(); iterator.hasNext();) {
                        View view = (View) iterator.next();
                        view.setEnabled(!loading);
                        // Loading inputs drop to 65% opacity and go back to full opacity once
                        // loading ends.
                        view.setAlpha(loading ? 0.65F : 1.0F);
                    }
                    // The login button follows the same rule as the inputs, enabled only when not
                    // loading.
                    activity.findViewById(R.id_2.btnLogin).setEnabled(!loading);
                    return unit;
                }
            default:
                {
                    Throwable e = (Throwable) o;
                    int initialValue = LoginActivity.initialValue;
                    ud.j_2.f(e, "error");
                    LoadingDialogHolder dialog = activity.progressHud;
                    // progressHud may be null, for example when no HUD was shown, so it is
                    // dismissed only when present.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Only an ApiException with code ACCOUNT_LINK_REQUIRED gets the link-required
                    // text; every other error, including other ApiException codes, gets the
                    // unavailable text.
                    String message = activity.getString(e instanceof ApiException
                            && ud.j_2.a(((ApiException) e).code, "ACCOUNT_LINK_REQUIRED") ? R.string.auth_social_link_required
                            : R.string.auth_social_unavailable);
                    ud.j_2.e(message, "getString(...)");
                    DeviceAuthHelper.showToast(DeviceAuthHelper.INSTANCE, activity, message, null, 28);
                    return unit;
                }
        }
    }
}
