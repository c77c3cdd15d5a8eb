// Stand-in for ics-openvpn's de.blinkt.openvpn.LaunchVPN activity: takes the profile UUID (EXTRA_KEY), asks
// the app's NewConnectionGuard, gets the VPN permission (VpnService.prepare) and starts OpenVPNService.
// isOpenCreate is the app's patch: true while this screen is open.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    public static volatile boolean isOpenCreate;
    private static final int START_VPN_PROFILE = 70;

    private VpnProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpenCreate = true;
        profile = ProfileManager.get(this, getIntent().getStringExtra(EXTRA_KEY));
        ICSOpenVPNApplication.NewConnectionGuard guard = ICSOpenVPNApplication.newConnectionGuard;
        if (profile == null || (guard != null && !guard.allow(this))) {
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED, null);
            finish();
            return;
        }
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, START_VPN_PROFILE);
        } else {
            onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != START_VPN_PROFILE) return;
        if (resultCode == RESULT_OK) {
            ICSOpenVPNApplication.abortConnection = false;
            startService(new Intent(this, OpenVPNService.class)
                    .putExtra("de.blinkt.openvpn.profileUUID", profile.getUUID().toString()));
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", ConnectionStatus.LEVEL_NOTCONNECTED, null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        isOpenCreate = false;
        super.onDestroy();
    }
}
