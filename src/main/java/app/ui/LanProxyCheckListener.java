/*
 * Handles the LAN proxy switch in ThemedDialog. Turning it off disables the proxy at once for the
 * dialog's revision. Turning it on puts the switch back off and shows a warning, and the warning's
 * confirm button enables the proxy through LanProxyConfirmListener. The updatingSwitch flag marks
 * changes made by code, so this listener ignores them.
 */
package app.ui;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.v2ray.LanProxyManager;
import com.google.android.gms.internal.ads.x5;
import helper.NetworkUtils;
import kotlin.jvm.internal.Intrinsics;
import org.pelletix.android.client.R;

public final class LanProxyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ThemedDialog owner;
    public final k.b_2 dialog;

    public LanProxyCheckListener(k.b_2 context, ThemedDialog themedDialog) {
        this.owner = themedDialog;
        this.dialog = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(buttonView, "<unused var>");
        ThemedDialog themedDialog = this.owner;
        // The setChecked(false) call below re-enters this listener, and this check makes that
        // nested call return at once.
        if (themedDialog.updatingSwitch) {
            return;
        }
        k.b_2 context = this.dialog;
        if (!isChecked) {
            LanProxyManager.INSTANCE.setLanEnabled(context, false, Long.valueOf(themedDialog.revision));
            // The status refresh follows the disable so the dialog shows the new state.
            themedDialog.refreshStatus();
            return;
        }
        // Keep the switch off until the user confirms the warning
        themedDialog.updatingSwitch = true;
        themedDialog.lanSwitch.setChecked(false);
        themedDialog.updatingSwitch = false;
        Dialog dialog = themedDialog.firstDialog;
        // A new warning is built only when none is showing, so repeated taps do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            // The revision is captured here, so a later confirm applies to the revision seen when
            // the switch was tapped.
            long revision = themedDialog.revision;
            x5 builder = new x5(context);
            TextView titleView = NetworkUtils.createTitleView(context, R.string.lan_proxy_title);
            h.d_2 params = (h.d_2) builder.q;
            params.e = titleView;
            builder.b(R.string.lan_proxy_enable_warning);
            builder.e(R.string.lan_proxy_enable, new LanProxyConfirmListener(context, revision, themedDialog));
            builder.c(R.string.ui_cancel, null);
            themedDialog.firstDialog = builder.g();
        }
    }
}
