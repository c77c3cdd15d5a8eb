/*
 * The e-mail prompt's remind-later buttons (EmailDialogTask): kind 0 pauses the prompt for this
 * user for 7 days, kind 1 for 15 days, then closes the dialog.
 */
package app.ads;

import android.app.AlertDialog;
import android.view.View;

import org.galmevex.android.client.ui.HomeActivity;

public final class DialogActionListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final int userId;
    public final AlertDialog dialog;
    public final int kind;

    public DialogActionListener(HomeActivity activity, int userId, AlertDialog dialog, int kind) {
        this.activity = activity;
        this.userId = userId;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        VpnStateHolder.cooldownInstance.getCooldownStore(activity).f(PromptType.EMAIL, String.valueOf(userId), kind == 0 ? 7 : 15);
        dialog.dismiss();
    }
}
