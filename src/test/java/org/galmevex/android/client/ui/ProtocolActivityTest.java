/*
 * J26: the protocol screen (declared, opened by nothing in the main version) shows the stored engine
 * and a tap on the other box switches and stores it, the boxes staying exclusive.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import app.ads.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {
    @Test
    public void tappingABoxSwitchesAndStoresTheProtocol() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setV2rayEnabled(app, true);
        ProtocolActivity screen = Robolectric.buildActivity(ProtocolActivity.class, new Intent(app, ProtocolActivity.class)).setup().get();
        CheckBox openvpn = screen.findViewById(R.id.cb_openvpn), v2ray = screen.findViewById(R.id.cb_v2ray);
        assertTrue(v2ray.isChecked() && !openvpn.isChecked());
        openvpn.performClick();
        assertTrue(openvpn.isChecked() && !v2ray.isChecked());
        assertFalse(AppSettings.isV2rayEnabled(app));
        v2ray.performClick();
        v2ray.performClick(); // tapping the checked box keeps it checked
        assertTrue(v2ray.isChecked() && !openvpn.isChecked());
        assertTrue(AppSettings.isV2rayEnabled(app));
    }
}
