/*
 * When an email dialog is dismissed, clears the shared bindDialog reference and calls the EMAIL
 * cooldown store's d for this user.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ads.EmailBindManager;
import app.ads.PromptType;
import app.ads.VpnStateHolder;
import org.galmevex.android.client.ui.HomeActivity;

public final class EmailDismissListener implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final HomeActivity activity;
    public final int userId;

    public EmailDismissListener(AlertDialog alertDialog, HomeActivity homeActivity, int userId) {
        this.dialog = alertDialog;
        this.activity = homeActivity;
        this.userId = userId;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Cleared only if it still refers to this dialog, so a different dialog stored there later
        // is kept.
        if (EmailBindManager.bindDialog == dialog) {
            EmailBindManager.bindDialog = null;
        }
        VpnStateHolder.cooldownInstance.getCooldownStore(activity).d(PromptType.EMAIL, String.valueOf(userId));
    }
}
