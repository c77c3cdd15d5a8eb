/*
 * J2 and J3 on the running home screen: a guest enters Home as the splash leaves it, sees the
 * backend's server list in the drawer, picks one, connects and disconnects. J4: the location
 * disclosure, the permission, one fix reported to the relay and the automatic pick nearest it.
 * J3's usage row (the account's bytes of the past 24 hours); J3 over OpenVPN, the protocol of a login
 * reply with v2ray_show=no. J6: the force-update gate. J24: the free-time countdown and the check_connect
 * heartbeat. The routing switch.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.model.ServerInfo;
import app.relay.V2RayManager;
import org.galmevex.android.client.AngApplication;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import app.ads.AppSettings;
import java.io.File;
import java.time.Duration;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.galmevex.android.client.service.TimerService;
import org.pelletix.android.client.R;
import java.util.stream.Collectors;
import org.junit.After;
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
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeActivityTest.HostVpnBuilder.class, HomeActivityTest.HostSslFactory.class})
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

    /** The platform's TLS socket factory casts its sockets to Android's own TLS build; here the host's TLS (the tests' trust) makes them. */
    @Implements(android.net.SSLCertificateSocketFactory.class)
    public static class HostSslFactory {
        @Implementation protected java.net.Socket createSocket() throws java.io.IOException { return HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(); }
        @Implementation protected void setHostname(java.net.Socket socket, String hostName) {
            javax.net.ssl.SSLParameters p = ((javax.net.ssl.SSLSocket) socket).getSSLParameters();
            p.setServerNames(java.util.List.of(new javax.net.ssl.SNIHostName(hostName)));
            ((javax.net.ssl.SSLSocket) socket).setSSLParameters(p);
        }
    }

    private Application app;
    /** Trust in the relay, service and node hosts and the connectivity check's host (127.0.0.2:443 in the test hosts file), served once per run. */
    private SSLSocketFactory hostDefault;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        hostDefault = trustExampleHosts();
    }

    /** Serves the relay and service hosts once per run and makes them trusted; returns the trust it replaced. */
    static SSLSocketFactory trustExampleHosts() throws Exception {
        return AppHost.trustTls("127.0.0.2", "relay.example", "service.example", "www.google.com", "node.example");
    }

    @After
    public void tearDown() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
        // The engine is process-wide: a test that ended connected would leave it running for the next.
        if (V2RayManager.coreController.getIsRunning()) V2RayManager.coreController.stopLoop();
    }

    /** The guest entry through the real splash; returns the intent it opens Home with. */
    private Intent enterAsGuest() throws Exception {
        Intent next = AppHost.enterAsGuest(app);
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
    static void runStartedServices(Application app) throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // OpenVPN: one instance, bound and started; its bindings (action START_SERVICE) are no starts.
            if (type != OpenVPNService.class) Robolectric.buildService(type, started).create().startCommand(0, 1);
            else if (started.getAction() == null) AppHost.openVpn.onStartCommand(started, 0, 1);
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

    /** J2: the drawer's refresh measures every listed server; a server that answers is shown available. */
    @Test
    public void refreshMeasuresTheServersAndShowsThemAvailable() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AppHost.settle(app, 1000);
        home.menuButton.performClick();
        // The device's clock runs on while the probes time their connects (the host's clock moves only when told).
        Thread clock = new Thread(() -> { for (;;) { org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1)); try { Thread.sleep(1); } catch (InterruptedException e) { return; } } });
        clock.start();
        home.iv_server_refresh.performClick();
        for (int i = 0; i < 40 && HomeActivity.serverList.stream().anyMatch(s -> s.getPing().equals("0")); i++) AppHost.settle(app, 250);
        clock.interrupt();
        int header = 0;
        while (home.adapter.buildRows().get(header).region == null) header++;
        row(home, header).performClick(); // expands the first region
        assertTrue(texts(row(home, header + 1)).contains(app.getString(R.string.server_available)));
    }

    @Test
    public void connectButtonConnectsAndTappingAgainDisconnects() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AppHost.settle(app, 1000);
        connect(app, home);
        assertTrue("the V2Ray engine runs the backend's config", V2RayManager.coreController.getIsRunning());
        showsConnected(home, "101");
        disconnect(home);
        // A second server picked in the drawer connects at once (the consent is remembered).
        home.onServerClick(HomeActivity.serverList.stream().filter(s -> s.getId().equals("110")).findFirst().get());
        showsConnected(home, "110");
        disconnect(home);
    }

    /** The guest entry with a login reply of v2ray_show=no (OpenVPN), and Home set up on it. */
    private org.robolectric.android.controller.ActivityController<HomeActivity> openVpnHome() throws Exception {
        AppHost.backend.v2rayShow = "no";
        Intent next;
        try {
            next = enterAsGuest();
        } finally {
            AppHost.backend.v2rayShow = "yes";
        }
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, next).setup();
        AppHost.settle(app, 1000);
        return screen;
    }

    /** J3 on OpenVPN, the protocol of a login reply with v2ray_show=no: the engine's CONNECTED report makes Home show the connection. */
    @Test
    public void openVpnConnectsTwoServersOneAfterTheOther() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = openVpnHome();
        HomeActivity home = screen.get();
        assertFalse(AppSettings.isV2rayEnabled(app));
        for (String id : new String[]{"104", "110"}) {
            home.onServerClick(HomeActivity.serverList.stream().filter(s -> s.getId().equals(id)).findFirst().get());
            Intent launch = null;
            for (int i = 0; i < 40 && launch == null; i++) launch = AppHost.settle(app, 250);
            // Home hands the backend's OpenVPN profile of the picked server to LaunchVPN.
            assertEquals(home.currentServer.getName(), de.blinkt.openvpn.core.ProfileManager.get(app, launch.getStringExtra(de.blinkt.openvpn.LaunchVPN.EXTRA_KEY)).mName);
            screen.pause(); // the engine's launch screen (a dialog) over Home, then back to Home
            Activity launcher = Robolectric.buildActivity(de.blinkt.openvpn.LaunchVPN.class, launch).setup().get();
            if (id.equals("104")) answerVpnConsent(app, launcher);
            screen.resume();
            showsConnected(home, id);
            assertFalse("the V2Ray engine stays off", V2RayManager.coreController.getIsRunning());
            disconnect(home);
        }
    }

    /** An OpenVPN profile that does not parse starts nothing, and the next tap on Connect starts the server's good profile. */
    @Test
    public void openVpnProfileThatDoesNotParseLeavesTheNextTapToConnect() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = openVpnHome();
        HomeActivity home = screen.get();
        ServerInfo server = HomeActivity.serverList.stream().filter(s -> s.getId().equals("104")).findFirst().get();
        // The profile cached for the server has no remote line, so it does not convert.
        AppSettings.putPrefString(app, "client\ndev tun\nproto tcp\n", server.getOvpnTimestamp());
        home.onServerClick(server);
        Intent launch = null;
        for (int i = 0; i < 20 && launch == null; i++) launch = AppHost.settle(app, 250);
        assertNull("no profile reaches LaunchVPN", launch);
        // The attempt's node deadline (15 s) gives it up: Home offers Connect again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(AppHost.settle(app, 500));
        assertEquals(app.getString(R.string.str_Connect), home.connectButton.getText().toString());
        assertTrue(home.connectButton.isEnabled());
        assertEquals(app.getString(R.string.home_discon), home.statusText.getText().toString());
        // With the cached profile gone, the tap fetches the backend's good one and Home hands it to LaunchVPN.
        AppSettings.putPrefString(app, "", server.getOvpnTimestamp());
        home.connectButton.performClick();
        for (int i = 0; i < 40 && launch == null; i++) launch = AppHost.settle(app, 250);
        assertNotNull("the tap starts the server's profile", launch);
        assertEquals(server.getName(), de.blinkt.openvpn.core.ProfileManager.get(app, launch.getStringExtra(de.blinkt.openvpn.LaunchVPN.EXTRA_KEY)).mName);
        screen.pause();
        answerVpnConsent(app, Robolectric.buildActivity(de.blinkt.openvpn.LaunchVPN.class, launch).setup().get());
        screen.resume();
        showsConnected(home, "104");
        disconnect(home);
    }

    @Test
    public void routingSwitchTurnsRoutingOffAndKeepsTheProtocol() throws Exception {
        for (String name : new String[]{"geoip.dat", "geosite.dat"}) {
            try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(new File(AppSettings.getAssetsDir(app), name), "rw")) { f.setLength(200_000); }
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AppHost.settle(app, 1000);
        assertEquals(View.VISIBLE, home.routingSwitch.getVisibility());
        assertTrue(home.routingSwitch.isChecked());
        home.routingSwitch.performClick();
        home.updateRoutingSwitchState(); // as Home reads it again on its next resume
        assertFalse(home.routingSwitch.isChecked());
        assertTrue("the protocol stays V2Ray", AppSettings.isV2rayEnabled(app));
    }

    /** Home shows the connection the backend holds: the Disconnect button, the server's name, the usage row. */
    static void showsConnected(HomeActivity home, String serverId) throws Exception {
        for (int i = 0; i < 80 && !home.connectButton.getText().toString().equals(home.getString(R.string.str_Disconnect)); i++) {
            AppHost.settle(home.getApplication(), 250);
            runStartedServices(home.getApplication());
        }
        AppHost.settle(home.getApplication(), 1000);
        assertEquals(home.getString(R.string.str_Disconnect), home.connectButton.getText().toString());
        assertEquals("", home.statusText.getText().toString());
        // An OpenVPN tunnel carries no VpnStateHolder confirmation: Home names no server and shows no usage row.
        boolean v2ray = AppSettings.isV2rayEnabled(home);
        assertEquals(v2ray ? HomeActivity.serverList.stream().filter(s -> s.getId().equals(serverId)).findFirst().get().getName() : home.getString(R.string.home_con), home.countryLabel.getText().toString());
        assertEquals(v2ray ? View.VISIBLE : View.INVISIBLE, home.currentConnectionTraffic.getVisibility());
        assertEquals(serverId, AppHost.backend.connections.get(AppSettings.getPrefString(home, "userid")).serverid);
    }

    /** A tap on Disconnect stops the engine and Home offers Connect again. */
    private void disconnect(HomeActivity home) throws Exception {
        home.connectButton.performClick();
        for (int i = 0; i < 40 && (V2RayManager.coreController.getIsRunning() || VpnStatus.isVPNActive()); i++) AppHost.settle(app, 250);
        assertFalse("the stop reaches the VPN service and the engine stops", V2RayManager.coreController.getIsRunning() || VpnStatus.isVPNActive());
        AppHost.settle(app, 1000);
        assertEquals(app.getString(R.string.str_Connect), home.connectButton.getText().toString());
        assertEquals(app.getString(R.string.home_discon), home.statusText.getText().toString());
    }

    /** Taps connect, answers the system's VPN consent and runs the started services until connected. */
    static void connect(Application app, HomeActivity home) throws Exception {
        home.connectButton.performClick();
        answerVpnConsent(app, home);
    }

    /** Answers the system's VPN consent that a connect launched and runs the started services until connected. */
    static void answerVpnConsent(Application app, Activity home) throws Exception {
        // The system's VPN consent: the host answers the prepare intent the app launches.
        ShadowActivity.IntentForResult consent = null;
        for (int i = 0; i < 40 && consent == null; i++) {
            AppHost.settle(app, 250);
            consent = shadowOf(home).getNextStartedActivityForResult();
        }
        assertNotNull("the app asks for VPN consent", consent);
        ShadowVpnService.setPrepareResult(null); // the user agreed; the system remembers the consent
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        runStartedServices(app);
        for (int i = 0; i < 80 && ICSOpenVPNApplication.connection_status != 2; i++) AppHost.settle(app, 250);
        assertEquals(2, ICSOpenVPNApplication.connection_status);
    }

    /** Home after the guest entry, on screen, with the location disclosure shown (600 ms after the start). */
    private HomeActivity homeWithDisclosure() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AngApplication.isInForeground = true;
        AppHost.settle(app, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        android.app.AlertDialog disclosure = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(disclosure.getWindow().getDecorView()).contains(app.getString(R.string.location_disclosure_title)));
        return home;
    }

    /** The user's answer in the system's location permission prompt. */
    private void answerLocationPrompt(HomeActivity home, boolean allow) {
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button message
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        if (allow) shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? 0 : -1);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private String userid() {
        return AppSettings.getPrefString(app, "userid");
    }

    @Test
    public void locationFixIsReportedAndTheConnectPicksTheNearestServer() throws Exception {
        HomeActivity home = homeWithDisclosure();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        answerLocationPrompt(home, true);
        // One fix near Tokyo from the platform, for whichever provider the app asked.
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(35.68);
            fix.setLongitude(139.76);
            fix.setAccuracy(25f);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
        for (int i = 0; i < 40 && !"AVAILABLE".equals(app.getSharedPreferences("galmevex_location_reporting", 0).getString("report_availability", "")); i++) AppHost.settle(app, 250);
        assertEquals("AVAILABLE", app.getSharedPreferences("galmevex_location_reporting", 0).getString("report_availability", ""));
        assertEquals(35.68, AppHost.backend.home.locations.get(userid())[0], 0.001);
        // The connect goes out as an automatic pick, and the backend picks the server nearest the fix.
        connect(app, home);
        assertEquals("103", AppHost.backend.connections.get(userid()).serverid);
        assertEquals("103", app.getSharedPreferences("galmevex_location_reporting", 0).getString("active_server_id", ""));
    }

    @Test
    public void deniedLocationSendsNoReportAndKeepsTheManualServer() throws Exception {
        HomeActivity home = homeWithDisclosure();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        answerLocationPrompt(home, false);
        AppHost.settle(app, 1000);
        assertEquals("denied", location.LocationUtils.getLocationPermissionState(app));
        assertNull(AppHost.backend.home.locations.get(userid()));
        connect(app, home);
        assertEquals(home.currentServer.getId(), AppHost.backend.connections.get(userid()).serverid);
    }

    @Test
    public void olderClientThanTheMinimumVersionMeetsTheUpdateGate() throws Exception {
        AppHost.backend.home.minVersion = "20.23.0";
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
            AppHost.settle(app, 500);
            assertNotNull(home.pendingServerInfo);
            assertTrue(home.pendingServerInfo.isShowing());
            assertTrue(texts(home.pendingServerInfo.getWindow().getDecorView()).contains("20.23.0 or later"));
            home.connectButton.performClick(); // the gate holds the connect back
            AppHost.settle(app, 500);
            assertNull(AppHost.backend.connections.get(userid()));
            // An OpenVPN launch from outside Home meets the engine's guard: Home opens instead.
            de.blinkt.openvpn.VpnProfile profile = new de.blinkt.openvpn.VpnProfile();
            de.blinkt.openvpn.core.ProfileManager.getInstance(app).addProfile(profile);
            Activity launch = Robolectric.buildActivity(de.blinkt.openvpn.LaunchVPN.class, new Intent()
                    .putExtra(de.blinkt.openvpn.LaunchVPN.EXTRA_KEY, profile.getUUID().toString())).create().get();
            assertTrue(launch.isFinishing());
            assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppHost.backend.home.minVersion = "";
        }
    }

    /** TimerService as the connected home screen starts it for a free account (HomeUpdateTask 8). */
    @Test
    public void timerServiceCountsDownAndSendsTheHeartbeat() throws Exception {
        enterAsGuest();
        // A plan with 30 minutes left is free time (up to 999 minutes), as the next sign-in reports it.
        AppHost.backend.accounts.get(userid()).expiresAt = System.currentTimeMillis() + 30 * 60_000L;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, enterAsGuest()).setup().get();
        AppHost.settle(app, 1000);
        connect(app, home);
        // The connected Home starts TimerService for the free account with its free minutes.
        Intent start = null;
        for (int i = 0; i < 20 && start == null; i++) {
            AppHost.settle(app, 250);
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) if (s.getComponent().getClassName().equals(TimerService.class.getName())) start = s;
        }
        assertEquals("FREE", start.getStringExtra("account_type"));
        TimerService timer = Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) if ("timerUpdated".equals(sent.getAction())) shown = sent.getStringExtra("timeExtra_str");
        assertTrue("counts down from 30 minutes: " + shown, shown != null && shown.startsWith("00:29:5"));
        // Extra minutes: an update to 45 minutes restarts the countdown on what is left of the new total.
        Intent more = new Intent(app, TimerService.class).putExtra("account_type", "FREE").putExtra("service_state", "UPDATE").putExtra("like_time", 45);
        timer.onStartCommand(more, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) if ("timerUpdated".equals(sent.getAction()) && sent.hasExtra("timeExtra_str")) shown = sent.getStringExtra("timeExtra_str");
        assertTrue("counts down from 45 minutes: " + shown, shown.startsWith("00:44:5"));
        // The heartbeat (every 60 s while connected) keeps the connection alive on the backend.
        BackendServer.Connection held = AppHost.backend.connections.get(userid());
        long seen = held.lastSeen;
        Thread.sleep(5);
        timer.checkConnect();
        for (int i = 0; i < 40 && held.lastSeen == seen; i++) AppHost.settle(app, 250);
        assertTrue(held.lastSeen > seen);
        // A connection the backend stopped: the next heartbeat stops the VPN and leaves the notice for Home.
        held.stopped = true;
        held.stopNotice = "Signed in on another device";
        timer.checkConnect();
        for (int i = 0; i < 40 && ICSOpenVPNApplication.connection_status != 0; i++) AppHost.settle(app, 250);
        assertEquals(0, ICSOpenVPNApplication.connection_status);
        assertEquals("Signed in on another device", AppSettings.getPrefString(app, "pending_vpn_notice"));
    }

    /** A countdown whose offset covers the time left stops the VPN once, not on every later tick. */
    @Test
    public void countdownEndedByItsOffsetStopsTheVpnOnce() throws Exception {
        TimerService timer = Robolectric.buildService(TimerService.class).create().get();
        app.ads.CountdownState state = new app.ads.CountdownState();
        state.service = new app.timer.CountdownCallback(timer);
        state.offsetMs = 10 * 60_000;
        new app.ads.FreeAccountCountdownTimer(state, 5 * 60_000L, 1000, 5).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long stops = shadowOf(app).getBroadcastIntents().stream().filter(i -> "org.pelletix.android.client.action.service".equals(i.getAction())).count();
        assertEquals(1, stops);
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

    @Test
    public void usageRowShowsTheAccountsBytesOfThePast24Hours() throws Exception {
        Intent next = enterAsGuest();
        BackendServer.Account account = org.galmevex.android.client.auth.AccountManagementActivityTest.signIn(app, "use@mail.example");
        AppHost.backend.traffic(account, 1_500_000_000L); // what the nodes counted for its connections
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View row = home.findViewById(R.id.server_usage24h);
        for (int i = 0; i < 40 && !texts(row).contains("1.50 GB"); i++) AppHost.settle(app, 250);
        assertTrue(texts(row), texts(row).contains("1.50 GB"));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T hit = find(((ViewGroup) view).getChildAt(i), type);
            if (hit != null) return hit;
        }
        return null;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
