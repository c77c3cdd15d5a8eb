/*
 * Dialog button handler built with a clearSession flag and a LoginHandler. When the flag is set it
 * dismisses the dialog, clears AppPrefs for the host activity and sends the host home; otherwise
 * it only dismisses.
 */
package app.ads;

import android.content.DialogInterface;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final boolean clearSession;
    public final LoginHandler host;

    public LogoutClickListener(boolean clearSession, LoginHandler host) {
        this.clearSession = clearSession;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (clearSession) {
            dialog.dismiss();
            boolean prefEnabled = AppSettings.enabled;
            LoginHandler host = this.host;
            // Prefs are cleared before navigateToHome, so the move happens with preferences
            // already reset.
            AppSettings.clearUserSession(host.activity);
            host.navigateToHome();
        } else {
            dialog.dismiss();
        }
    }
}
