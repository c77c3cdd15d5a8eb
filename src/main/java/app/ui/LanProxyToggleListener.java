/*
 * Reacts to the LAN proxy switch. Turning it off disables the proxy at once with the view's
 * current revision. Turning it on is held back, and the enabling is left to
 * LanProxyEnableListener, attached to the lan_proxy_enable choice of a dialog.
 */
package app.ui;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.internal.ads.x5;

import compat.ActivityContext;
import dialogs.AlertParams;
import app.relay.ProxyPortValidator;
import util.NullChecks;
import views.TitleViews;

import org.pelletix.android.client.R;

public final class LanProxyToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final LanProxyShareView state;
    public final ActivityContext account;

    public LanProxyToggleListener(ActivityContext activityContext, LanProxyShareView lanProxyShareView) {
        this.state = lanProxyShareView;
        this.account = activityContext;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        NullChecks.checkParameterNotNull(compoundButton, "<unused var>");
        LanProxyShareView state = this.state;
        // suppressListener is set while this class flips the switch itself, so that programmatic
        // change returns here without acting.
        if (state.suppressListener) {
            return;
        }
        ActivityContext account = this.account;
        if (!z) {
            ProxyPortValidator.INSTANCE.setLanProxyEnabled(account, false, state.revision);
            state.refresh();
            return;
        }
        // Keep the switch off until the user confirms in the dialog
        state.suppressListener = true;
        state.lanSwitch.setChecked(false);
        state.suppressListener = false;
        Dialog dialog = state.dialog;
        // If the dialog from an earlier tap is still showing, no second one is built.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The revision is captured now, so a later enable carries the value that was current when
        // the dialog opened.
        final long j = state.revision;
        x5 x5Var = new x5(account);
        TextView titleView = TitleViews.create(account, R.string.lan_proxy_title);
        ((AlertParams) x5Var.q).customTitleView = titleView;
        x5Var.b(R.string.lan_proxy_enable_warning);
        x5Var.e(R.string.lan_proxy_enable, new LanProxyEnableListener(account, j, state));
        x5Var.c(R.string.ui_cancel, null);
        // The built dialog is kept in state.dialog for the isShowing check above.
        state.dialog = x5Var.g();
    }
}
