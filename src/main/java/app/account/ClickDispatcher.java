/*
 * Click listener that serves several screens. target picks the branch, and arg, view and extra
 * hold that branch's objects, which are cast on each click. Target 0 checks an entered device code
 * and opens the approval screen. Target 1 marks a dialog as chosen before dismissing it and
 * running an action. Target 2 applies a new LAN proxy port and reports the outcome on the input
 * field.
 */
package app.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;
import org.pelletix.android.client.R;

import app.ui.LanProxyView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import app.proxy.FeatureFlags;
import lanproxy.PortChangeResult;
import portconfig.PortUpdater;

public final class ClickDispatcher implements View.OnClickListener {
    public final int target;
    public final Object arg;
    public final Object extra;
    public final KeyEvent.Callback view;

    public ClickDispatcher(Object arg, KeyEvent.Callback view, Object extra, int target) {
        this.target = target;
        this.arg = arg;
        this.view = view;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clicked) {
        switch (this.target) {
            case 0:
                kotlin.text.Regex validator = (kotlin.text.Regex) this.arg;
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.view;
                ArrayList arrayList = (ArrayList) this.extra;
                // The code is built from the field list and each field's current text;
                // Regex.matches needs the whole string to match, so a partial or malformed code
                // leaves the screen unchanged.
                String code = id.o_2.k0(arrayList, "", null, null, field -> ((EditText) field).getText(), 30);
                if (validator.matches(code)) {
                    Intent putExtra = new Intent(accountManagementActivity, DeviceQrApprovalActivity.class).putExtra("galmevex_device_code", code);
                    // The approval screen is started through filePickerLauncher, with the code
                    // passed as an intent extra.
                    accountManagementActivity.filePickerLauncher.launch(putExtra);
                    return;
                }
                return;
            case 1:
                Ref.BooleanRef dismissed = (Ref.BooleanRef) this.arg;
                Dialog dialog = (Dialog) this.view;
                Function0 action = (Function0) this.extra;
                // The flag is set before dismiss() and before the action runs, so any code that
                // reads it during either step already sees true.
                dismissed.element = true;
                dialog.dismiss();
                action.invoke();
                return;
            case 2:
                LanProxyView lanProxyView = (LanProxyView) this.arg;
                EditText input = (EditText) this.view;
                h.u_2 portDialog = (h.g_2) this.extra;
                FeatureFlags flags = FeatureFlags.INSTANCE;
                Context context = lanProxyView.getContext();
                String text = input.getText().toString();
                PortChangeResult state;
                // PortUpdater.update runs while holding the FeatureFlags.INSTANCE monitor, so it
                // cannot overlap other code synchronized on that object.
                synchronized (flags) {
                    state = PortUpdater.update(text, new id.l_2(7, context), new SettingsAction(context, 3));
                }
                // Result ordinals map to outcomes: 0 closes the dialog and refreshes the view, 1
                // flags an invalid port, 2 asks the user to disconnect first, 3 reports a failed
                // state, and any other ordinal throws.
                int ordinal = state.ordinal();
                if (ordinal == 0) {
                    portDialog.dismiss();
                    lanProxyView.refreshStatus();
                    return;
                } else if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            throw new androidx.fragment.app.s_2(13, (byte) 0);
                        }
                        input.setError(lanProxyView.getContext().getString(R.string.lan_proxy_state_failed));
                        return;
                    }
                    input.setError(lanProxyView.getContext().getString(R.string.lan_proxy_disconnect_before_port));
                    return;
                } else {
                    input.setError(lanProxyView.getContext().getString(R.string.lan_proxy_invalid_port));
                    return;
                }
            default:
                // The old default waits in ClickDispatcher_parked.java.
                return;
        }
    }
}
