/*
 * J19, the LAN proxy panel: Home's proxy button opens it; with the VPN connected, a port saved in
 * its editor and its switch turned on (after the warning), another device's HTTP proxy request to
 * that port is relayed to the core's loopback inbound. Rules through the panel: ports out of range
 * are refused, and the port cannot change while the relay serves. J26: LanProxyActivity, which
 * nothing opens, shows the same panel and its close button finishes it.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import app.proxy.FeatureFlags;
import app.ui.JournalDialogFragment;
import app.ui.LanProxyView;
import app.ui.PromptDialogFragment;
import app.relay.V2RayManager;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import app.proxy.FeatureFlagsTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.HostVpnBuilder.class)
public class LanProxyViewTest {
    private Application app;
    private SSLSocketFactory hostDefault;
    private ServerSocket coreInbound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        hostDefault = HomeActivityTest.trustExampleHosts();
    }

    @After
    public void tearDown() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
        FeatureFlags.INSTANCE.stop();
        FeatureFlags.endpoints = null;
        if (V2RayManager.coreController.getIsRunning()) V2RayManager.coreController.stopLoop();
        if (coreInbound != null) coreInbound.close();
    }

    @Test
    public void homeProxyButtonOpensThePanelWhoseSwitchRelaysHttpOnTheSavedPort() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.enterAsGuest(app)).setup().get();
        AppHost.settle(app, 1000);
        HomeActivityTest.connect(app, home);
        assertNotNull("the connected core's loopback inbounds reach the LAN proxy", FeatureFlags.endpoints);
        coreInbound = FeatureFlagsTest.inbound(FeatureFlags.endpoints.fallbackPort, new byte[0], "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));

        home.findViewById(R.id.proxySharingButton).performClick();
        LanProxyView panel = ((PromptDialogFragment) shown(home)).dialog;
        int port = freePort();
        assertEquals(null, savePort(panel, String.valueOf(port)));
        assertEquals(String.valueOf(port), panel.portView.getText().toString().replaceAll("\\D", ""));

        panel.enableSwitch.performClick();
        assertFalse("the switch waits for the warning", panel.enableSwitch.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        assertTrue(panel.enableSwitch.isChecked());
        String reply = new String(FeatureFlagsTest.exchange(port, "GET http://example.test/ HTTP/1.1\r\nHost: example.test\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 40), StandardCharsets.US_ASCII);
        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK") && reply.endsWith("ok"));

        panel.enableSwitch.performClick();
        assertFalse(FeatureFlags.INSTANCE.isEnabled(app));
        assertTrue(FeatureFlags.INSTANCE.isDisconnected(app));
    }

    @Test
    public void vpnSettingsPanelRefusesPortsOutOfRangeAndChangesWhileServing() throws Exception {
        VpnSettingsActivity vpn = Robolectric.buildActivity(VpnSettingsActivity.class, new Intent(app, VpnSettingsActivity.class)).setup().get();
        vpn.findViewById(R.id.lanProxyEntry).performClick();
        LanProxyView panel = ((JournalDialogFragment) shown(vpn)).getProxyDialog();
        for (String text : new String[]{"80", "1023", "65536"}) {
            assertEquals(text, vpn.getString(R.string.lan_proxy_invalid_port), savePort(panel, text));
        }
        assertEquals(FeatureFlags.DEFAULT_PORT, FeatureFlags.INSTANCE.getPort(app));

        // While the relay serves, the port row only says to disconnect first.
        FeatureFlags.INSTANCE.start(app, null, new app.relay.ProxyEndpoints(freePort(), freePort()));
        FeatureFlags.INSTANCE.update(app, true, FeatureFlags.INSTANCE.getRevision(app));
        ((View) panel.portView.getParent()).performClick();
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(vpn.getString(R.string.lan_proxy_disconnect_before_port), notice.getText().toString());
    }

    @Test
    public void lanProxyActivityShowsThePanelAndItsCloseFinishesIt() {
        LanProxyActivity screen = Robolectric.buildActivity(LanProxyActivity.class).setup().get();
        assertEquals(String.valueOf(FeatureFlags.DEFAULT_PORT), screen.page.portView.getText().toString().replaceAll("\\D", ""));
        HomeActivityTest.find(screen.page, android.widget.ImageButton.class).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idlePanelShowsTrafficAsUnavailableNotZero() {
        // The relay is not serving, so there is no session byte count to show.
        LanProxyActivity screen = Robolectric.buildActivity(LanProxyActivity.class).setup().get();
        assertEquals(app.getString(R.string.lan_proxy_session_traffic, app.getString(R.string.lan_proxy_unavailable)),
                screen.page.trafficLabel.getText().toString().replaceAll("[\u2066-\u2069\u200e\u200f\u202a-\u202e]", ""));
    }

    /** The modal the screen opened under the app's tag. */
    private Object shown(FragmentActivity activity) throws Exception {
        AppHost.settle(app, 300);
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag("home.lan.proxy.modal");
        assertNotNull(fragment);
        return fragment;
    }

    /** Taps the port row, types text in the editor and taps save; returns the field's error (null when saved). */
    private String savePort(LanProxyView panel, String text) {
        ((View) panel.portView.getParent()).performClick();
        AlertDialog editor = (AlertDialog) panel.confirmDialog;
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's show listener arms its save button
        EditText field = HomeActivityTest.find(editor.getWindow().getDecorView(), EditText.class);
        field.setText(text);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CharSequence error = field.getError();
        if (editor.isShowing()) editor.dismiss();
        return error == null ? null : error.toString();
    }



    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** The core's loopback HTTP inbound (the engine is a stand-in): answers each proxy request with "ok". */

}
