/*
 * J2 and J3 on the running home screen: a guest enters Home as the splash leaves it, sees the
 * backend's server list in the drawer, picks one, connects and disconnects.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.model.ServerInfo;
import app.relay.V2RayManager;
import org.galmevex.android.client.AngApplication;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import app.ads.AppSettings;
import java.io.File;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.HostVpnBuilder.class)
public class HomeActivityTest {
    /**
     * The host's TUN interface: Robolectric's VpnService.Builder parses addresses with a hidden
     * Android method; here the builder takes the addresses as given and establish() hands out a file.
     */
    @Implements(VpnService.Builder.class)
    public static class HostVpnBuilder {
        @RealObject VpnService.Builder real;

        @Implementation protected VpnService.Builder addAddress(String address, int prefixLength) { return real; }
        @Implementation protected VpnService.Builder addRoute(String address, int prefixLength) { return real; }
        @Implementation protected VpnService.Builder addDnsServer(String address) { return real; }
        @Implementation protected VpnService.Builder addAllowedApplication(String packageName) { return real; }
        @Implementation protected VpnService.Builder addDisallowedApplication(String packageName) { return real; }
        @Implementation protected ParcelFileDescriptor establish() throws Exception {
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
    }

    /** The guest entry through the real splash; returns the intent it opens Home with. */
    private Intent enterAsGuest() throws Exception {
        app.getSharedPreferences("galmevex_onboarding", 0).edit().putString("seen_marketing_version_v1", "20.22.3").commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = AppHost.settle(app, 20000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A row of the drawer's server list: its view after a layout pass. */
    private View row(HomeActivity home, int position) {
        home.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        home.recyclerView.layout(0, 0, 1080, 4000);
        return home.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The host's part for startService: each service the app started is created and handed its start intent. */
    private void runStartedServices() throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
        }
    }

    @Test
    public void drawerListsTheBackendServersAndAPickSelectsOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AppHost.settle(app, 1000);
        // The drawer lists every server the backend serves, grouped by region (headers first).
        assertEquals(AppHost.backend.nodes.stream().map(n -> n.id).collect(Collectors.toList()),
                HomeActivity.serverList.stream().map(ServerInfo::getId).collect(Collectors.toList()));
        home.menuButton.performClick();
        int rows = home.adapter.getItemCount(), header = 0;
        while (home.adapter.buildRows().get(header).region == null) header++;
        row(home, header).performClick(); // expands the first region
        assertTrue(home.adapter.getItemCount() > rows);
        View pick = row(home, header + 2);
        ServerInfo picked = home.adapter.buildRows().get(header + 2).server;
        pick.performClick();
        AppHost.settle(app, 500);
        assertEquals(picked.getId(), home.currentServer.getId());
        assertEquals(picked.getId(), AppSettings.getPrefString(app, "serverid"));
        assertEquals(picked.getServerName(), home.countryLabel.getText().toString());
    }

    @Test
    public void connectButtonConnectsAndTappingAgainDisconnects() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AppHost.settle(app, 1000);
        home.connectButton.performClick();
        // The system's VPN consent: the host answers the prepare intent the app launches.
        ShadowActivity.IntentForResult consent = null;
        for (int i = 0; i < 40 && consent == null; i++) {
            AppHost.settle(app, 250);
            consent = shadowOf(home).getNextStartedActivityForResult();
        }
        assertNotNull("the app asks for VPN consent", consent);
        ShadowVpnService.setPrepareResult(null); // the user agreed; the system remembers the consent
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        runStartedServices();
        for (int i = 0; i < 40 && ICSOpenVPNApplication.connection_status != 2; i++) AppHost.settle(app, 250);
        assertEquals(2, ICSOpenVPNApplication.connection_status);
        assertTrue("the V2Ray engine runs the backend's config", V2RayManager.coreController.getIsRunning());
        home.connectButton.performClick();
        for (int i = 0; i < 40 && ICSOpenVPNApplication.connection_status != 0; i++) AppHost.settle(app, 250);
        assertEquals(0, ICSOpenVPNApplication.connection_status);
        for (int i = 0; i < 40 && V2RayManager.coreController.getIsRunning(); i++) AppHost.settle(app, 250);
        assertFalse("the stop reaches the V2Ray service and the engine stops", V2RayManager.coreController.getIsRunning());
    }

    @Test
    public void expiredAccountIsRefusedWithThePlansMessage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AppHost.settle(app, 1000);
        // Home is on screen: the process lifecycle's ON_START (Robolectric runs no androidx start-up provider).
        AngApplication.isInForeground = true;
        AppHost.backend.accounts.get(AppSettings.getPrefString(app, "userid")).expiresAt = System.currentTimeMillis() - 60_000;
        home.onServerClick(HomeActivity.serverList.stream().filter(s -> s.getId().equals("101")).findFirst().get());
        String shown = "";
        for (int i = 0; i < 40 && !shown.contains("Your plan expired on"); i++) {
            AppHost.settle(app, 250);
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown += texts(d.getWindow().getDecorView());
        }
        assertTrue("the refusal is shown: " + shown, shown.contains("Your plan expired on"));
        assertEquals(0, ICSOpenVPNApplication.connection_status);
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
