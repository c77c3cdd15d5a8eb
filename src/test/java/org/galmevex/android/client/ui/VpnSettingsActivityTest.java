/*
 * J18: Settings' VPN row opens the VPN settings; its routing and location switches store the user's
 * choice; per-app VPN (AppManager) stores an allow list that the V2Ray VPN service applies. Then the
 * rules these rest on: no routing change while the tunnel is up, the search filter, "all apps".
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import app.ads.AppSettings;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import location.LocationUtils;
import org.galmevex.android.client.service.V2RayVpnService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import p0.ProxyAppsManager;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnSettingsActivityTest.HostVpnBuilder.class)
public class VpnSettingsActivityTest {
    /** The host's TUN builder: records the apps the service lets in or keeps out; establish() hands out a file. */
    @Implements(VpnService.Builder.class)
    public static class HostVpnBuilder {
        static final List<String> allowed = new ArrayList<>(), disallowed = new ArrayList<>();
        @RealObject VpnService.Builder real;

        @Implementation protected VpnService.Builder addAddress(String address, int prefixLength) { return real; }
        @Implementation protected VpnService.Builder addRoute(String address, int prefixLength) { return real; }
        @Implementation protected VpnService.Builder addDnsServer(String address) { return real; }
        @Implementation protected VpnService.Builder addAllowedApplication(String pkg) { allowed.add(pkg); return real; }
        @Implementation protected VpnService.Builder addDisallowedApplication(String pkg) { disallowed.add(pkg); return real; }
        @Implementation protected ParcelFileDescriptor establish() throws Exception {
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        ProxyAppsManager.instance = null;
        ICSOpenVPNApplication.connection_status = 0;
        HostVpnBuilder.allowed.clear();
        HostVpnBuilder.disallowed.clear();
        // The downloaded geo files, which make routing mode available.
        for (String name : new String[]{"geoip.dat", "geosite.dat"}) {
            try (RandomAccessFile f = new RandomAccessFile(new File(AppSettings.getAssetsDir(app), name), "rw")) { f.setLength(200_000); }
        }
        // Two launchable apps besides this one.
        installLauncherApp("org.example.mail", "Mail");
        installLauncherApp("org.example.maps", "Maps");
    }

    private void installLauncherApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** The view showing text, or its nearest clickable parent. */
    private static View tappable(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = tappable(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    private VpnSettingsActivity openFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        tappable(settings.getWindow().getDecorView(), settings.getString(R.string.vpn_settings_title)).performClick();
        Intent next = AppHost.settle(app, 1000);
        assertEquals(VpnSettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VpnSettingsActivity.class, next).setup().get();
    }

    private AppManager openAppManager(VpnSettingsActivity vpn) throws Exception {
        vpn.findViewById(R.id.card_vpn_mode).performClick();
        Intent next = AppHost.settle(app, 1000);
        assertEquals(AppManager.class.getName(), next.getComponent().getClassName());
        AppManager manager = Robolectric.buildActivity(AppManager.class, next).setup().get();
        for (int i = 0; i < 40 && manager.appAdapter == null; i++) AppHost.settle(app, 100);
        return manager;
    }

    /** The rows of the app list after a layout pass. */
    private static List<TextView> rows(AppManager manager) {
        manager.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        manager.recyclerView.layout(0, 0, 1080, 4000);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < manager.recyclerView.getChildCount(); i++) out.add(manager.recyclerView.getChildAt(i).findViewById(R.id.itemcheck));
        return out;
    }

    @Test
    public void settingsRowOpensVpnSettingsWhoseSwitchesAreStored() throws Exception {
        VpnSettingsActivity vpn = openFromSettings();
        assertEquals(View.VISIBLE, vpn.getRoutingModeSwitch().getVisibility());
        assertTrue(vpn.getRoutingModeSwitch().isChecked());
        vpn.getRoutingModeSwitch().performClick();
        assertFalse(AppSettings.isRoutingSwitchOn(app));

        // Location auto-select: off is stored at once; on asks for consent first, then uses the granted permission.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        SwitchCompat location = vpn.locationAutoSwitch;
        assertTrue(location.isChecked());
        location.performClick();
        assertFalse(LocationUtils.isAutoSelectEnabled(app));
        location.performClick();
        AlertDialog disclosure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclosure.isShowing());
        disclosure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(app, 200);
        assertTrue(LocationUtils.hasConsent(app));
        assertTrue(LocationUtils.isAutoSelectEnabled(app));
        assertTrue(location.isChecked());
        assertEquals(vpn.getString(R.string.location_permission_status, vpn.getString(R.string.location_status_foreground)),
                vpn.locationPermissionStatus.getText().toString());
    }

    @Test
    public void allowListIsStoredAndAppliedByTheVpnService() throws Exception {
        AppManager manager = openAppManager(openFromSettings());
        manager.allowRadio.performClick();
        assertEquals(View.VISIBLE, manager.appListFrame.getVisibility());
        List<TextView> rows = rows(manager);
        assertEquals("Mail", rows.get(0).getText().toString()); // sorted by label, this app left out
        assertEquals(2, rows.size());
        ((View) rows.get(1).getParent()).performClick(); // Maps
        assertTrue(AppSettings.isVpnAllowed(app) && !AppSettings.isVpnAll(app));
        assertTrue(app.getSharedPreferences("redgatev2rayopen", 0).getString("PROXY_APPS", "").contains("org.example.maps"));

        // The service, as a new process would (the selection read back from the preferences).
        ProxyAppsManager.instance = null;
        ProxyAppsManager.get(app);
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null); // the user agreed to the VPN earlier
        V2RayVpnService service = Robolectric.buildService(V2RayVpnService.class, new Intent(app, V2RayVpnService.class)).create().get();
        service.onStartCommand(new Intent(app, V2RayVpnService.class), 0, 1);
        assertEquals(List.of("org.example.maps"), HostVpnBuilder.allowed);
        assertTrue(HostVpnBuilder.disallowed.isEmpty());
        service.stopVpn();
    }

    @Test
    public void routingIsFixedWhileConnectedSearchFiltersAndAllAppsRoutesEverything() throws Exception {
        VpnSettingsActivity vpn = openFromSettings();
        ICSOpenVPNApplication.connection_status = 2;
        vpn.updateRoutingModeVisibility();
        assertFalse(vpn.getRoutingModeSwitch().isEnabled());
        vpn.getRoutingModeSwitch().setChecked(false); // a change that reaches the listener anyway is not stored
        assertTrue(AppSettings.isRoutingSwitchOn(app));
        ICSOpenVPNApplication.connection_status = 0;

        AppManager manager = openAppManager(vpn);
        manager.disallowRadio.performClick();
        ((EditText) manager.findViewById(R.id.etSearch)).setText("MAP");
        List<TextView> rows = rows(manager);
        assertEquals(1, rows.size());
        assertEquals("Maps", rows.get(0).getText().toString());
        ((View) rows.get(0).getParent()).performClick();
        manager.allRadio.performClick();
        assertEquals(View.INVISIBLE, manager.appListFrame.getVisibility());
        assertTrue(AppSettings.isVpnAll(app) && !AppSettings.isVpnAllowed(app));

        // All apps: the selection stays stored, but the service only keeps itself out of the tunnel.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null); // the user agreed to the VPN earlier
        V2RayVpnService service = Robolectric.buildService(V2RayVpnService.class, new Intent(app, V2RayVpnService.class)).create().get();
        service.onStartCommand(new Intent(app, V2RayVpnService.class), 0, 1);
        assertTrue(HostVpnBuilder.allowed.isEmpty());
        assertEquals(List.of(app.getPackageName()), HostVpnBuilder.disallowed);
        service.stopVpn();
    }
}
