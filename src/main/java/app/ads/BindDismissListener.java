/*
 * Dismiss of the e-mail prompt (EmailDialogTask): frees the one-dialog slot if it still holds this
 * dialog, and records the prompt as raised for the user (the cooldown store's default pause; a
 * longer pause set by a send or a remind-later button stands).
 */
package app.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.galmevex.android.client.ui.HomeActivity;

public final class BindDismissListener implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final HomeActivity activity;
    public final int userId;

    public BindDismissListener(AlertDialog dialog, HomeActivity activity, int userId) {
        this.dialog = dialog;
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (EmailBindManager.bindDialog == dialog) EmailBindManager.bindDialog = null;
        VpnStateHolder.cooldownInstance.getCooldownStore(activity).d(PromptType.EMAIL, String.valueOf(userId));
    }
}
