/*
 * Kinds 0, 2 and the default branch of SwitchClickListener, moved out unchanged: kind 0 (the
 * device-code submit) is built as ClickDispatcher case 0, kind 2 needs ProfileFragment, LanProxyManager
 * and ProxyPortUpdater, which the tree lacks, and the default (a journal entry toggle) is constructed
 * nowhere. Each moves back into SwitchClickListener when its caller joins the build. Not compiled:
 * kind, first, second and third are SwitchClickListener's fields.
 */
package app.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;
import account.sharing.DispatchFunction;
import app.home.ProfileFragment;
import collections.Collections2;
import collections.ContextLambda;
import functions.Action;
import gates.CodeGate;
import proxy.LanProxyManager;
import proxy.ValidationResult;
import runtime.ChoiceState;
import settings.ProxyPortUpdater;
import ui.compat.CompatAlertDialog;
import ui.compat.CompatDialog;

final class SwitchClickListener_parked {
    public final void onClick(View view) {
        int which = this.kind;
        Object third = this.third;
        KeyEvent.Callback second = this.second;
        Object first = this.first;
        switch (which) {
            case 0: {
                CodeGate codeGate = (CodeGate) first;
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) second;
                ArrayList parts = (ArrayList) third;
                int state = AccountManagementActivity.defaultState;
                // Joins the collected pieces with an empty separator into one code string, passing
                // each element through DispatchFunction(3).
                String code = Collections2.joinToString(parts, "", null, null, new DispatchFunction(3), 30);
                // Only a code the gate accepts opens the approval screen, carrying the code as the
                // galmevex_device_code extra; a rejected code leaves the screen unchanged.
                if (codeGate.accept(code)) {
                    accountManagementActivity.filePickerLauncher.launch(new Intent(accountManagementActivity, DeviceQrApprovalActivity.class).putExtra("galmevex_device_code", code));
                    return;
                }
                return;
            }
            case 2: {
                ProfileFragment profileFragment = (ProfileFragment) first;
                EditText editText = (EditText) second;
                CompatDialog portDialog = (CompatAlertDialog) third;
                LanProxyManager lanProxyManager = LanProxyManager.INSTANCE;
                Context context = profileFragment.getContext();
                String text = editText.getText().toString();
                ValidationResult result;
                // The update runs while holding the LanProxyManager instance's monitor, so it
                // cannot interleave with other code synchronized on that instance.
                synchronized (lanProxyManager) {
                    result = ProxyPortUpdater.update(text, new ContextLambda(7, context), new SettingsAction(context, 3));
                }
                // Ordinal 0 means success: the dialog closes and the profile view refreshes.
                // Ordinals 1, 2 and 3 keep the dialog open and put an error on the port field. Any
                // other ordinal throws.
                int ordinal = result.ordinal();
                if (ordinal == 0) {
                    portDialog.dismiss();
                    profileFragment.refresh();
                    return;
                }
                if (ordinal == 1) {
                    editText.setError(profileFragment.getContext().getString(R.string.lan_proxy_invalid_port));
                    return;
                }
                if (ordinal == 2) {
                    editText.setError(profileFragment.getContext().getString(R.string.lan_proxy_disconnect_before_port));
                    return;
                }
                if (ordinal == 3) {
                    editText.setError(profileFragment.getContext().getString(R.string.lan_proxy_state_failed));
                    return;
                }
                throw new androidx.fragment.app.s_2(14, (byte) 0);
            }
            default: {
                // Default branch: the journal activity flips the given entry's display in the
                // given text view.
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) first;
                TextView textView = (TextView) second;
                JSONObject entry = (JSONObject) third;
                int state = ReleaseJournalActivity.defaultState;
                releaseJournalActivity.toggleEntry(textView, entry);
                return;
            }
        }
    }
}
