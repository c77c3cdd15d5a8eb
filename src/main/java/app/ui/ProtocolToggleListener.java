/*
 * Click listener that keeps the two protocol checkboxes exclusive and saves the choice. Kind 0
 * checks OpenVPN and saves v2ray as disabled; any other kind checks V2Ray and saves it as enabled.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import org.galmevex.android.client.ui.ProtocolActivity;

import app.ads.AppSettings;
import runtime.Intrinsics;

public final class ProtocolToggleListener implements View.OnClickListener {
    public final int kind;
    public final ProtocolActivity activity;

    public ProtocolToggleListener(ProtocolActivity protocolActivity, int kind) {
        this.kind = kind;
        this.activity = protocolActivity;
    }

    @Override
    public final void onClick(View view) {
        ProtocolActivity protocolActivity = this.activity;
        switch (this.kind) {
            case 0: {
                protocolActivity.getCbV2ray().setChecked(false);
                protocolActivity.getCbOpenvpn().setChecked(true);
                Context applicationContext = protocolActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Both checkboxes are updated before the setting is written, so the screen and the
                // stored value agree after either click.
                AppSettings.setV2rayEnabled(applicationContext, false);
                break;
            }
            default: {
                protocolActivity.getCbV2ray().setChecked(true);
                protocolActivity.getCbOpenvpn().setChecked(false);
                Context applicationContext = protocolActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                AppSettings.setV2rayEnabled(applicationContext, true);
                break;
            }
        }
    }
}
