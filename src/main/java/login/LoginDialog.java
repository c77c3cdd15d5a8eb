/*
 * The sign-in prompt the purchase screens show when the stored "login" flag is not "yes": a list
 * dialog with login, register and continue. The chosen row's index (0 login, 1 register, 2
 * continue) goes to the caller's callback; Back or a touch outside just closes the dialog.
 */
package login;

import android.app.Activity;
import android.app.AlertDialog;

import kotlin.jvm.functions.Function1;

import org.pelletix.android.client.R;

public final class LoginDialog {

    public AlertDialog show(Activity activity, Function1<Object, Object> onChoice) {
        CharSequence[] options = {
                activity.getString(R.string.str_bottom_login),
                activity.getString(R.string.str_bottom_reg),
                activity.getString(R.string.str_bottom_con)
        };
        return new AlertDialog.Builder(activity)
                .setItems(options, (dialog, which) -> onChoice.invoke(which))
                .show();
    }
}
