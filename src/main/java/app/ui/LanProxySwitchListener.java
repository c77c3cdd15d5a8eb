/*
 * Reacts to the LAN proxy switch. Turning it off disables the proxy at once, while turning it on
 * is reverted until the user confirms a warning dialog. proxyState.ignoreCheckChange keeps the
 * listener from acting on its own programmatic switch changes.
 */
package app.ui;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.internal.ads.x5;

import org.pelletix.android.client.R;

import app.proxy.FeatureFlags;
import app.widget.FieldSelection;
import h.d_2;
import k.c_2;
import kotlin.jvm.internal.Intrinsics;

public final class LanProxySwitchListener implements CompoundButton.OnCheckedChangeListener {
   public final LanProxyView proxyState;
   public final c_2 context;

   public LanProxySwitchListener(c_2 context, LanProxyView proxyState) {
      this.proxyState = proxyState;
      this.context = context;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      Intrinsics.checkNotNullParameter(button, "<unused var>");
      LanProxyView proxyState = this.proxyState;
      // While ignoreCheckChange is set, a change comes from code rather than the user and is
      // ignored.
      if (!proxyState.ignoreCheckChange) {
         c_2 context = this.context;
         if (!checked) {
            // The current revision goes with the change, and the status is refreshed afterwards.
            FeatureFlags.INSTANCE.update(context, false, proxyState.revision);
            proxyState.refreshStatus();
            return;
         }

         // Keep the switch off until the user confirms the warning
         proxyState.ignoreCheckChange = true;
         proxyState.enableSwitch.setChecked(false);
         proxyState.ignoreCheckChange = false;
         Dialog dialog = proxyState.infoDialog;
         // A warning that is already showing is not opened twice. Each new dialog is stored in
         // infoDialog for this check.
         if (dialog == null || !dialog.isShowing()) {
            // The revision is read now, so the confirm action receives the value current when the
            // dialog opened.
            long revision = proxyState.revision;
            x5 builder = new x5(context);
            TextView title = FieldSelection.createTitle(context, R.string.lan_proxy_title);
            ((d_2) builder.q).e = title;
            builder.c(R.string.lan_proxy_enable_warning);
            builder.f(R.string.lan_proxy_enable, new ConfirmClickListener(context, revision, proxyState));
            builder.e(R.string.ui_cancel, null);
            proxyState.infoDialog = builder.h();
         }
      }

   }
}
