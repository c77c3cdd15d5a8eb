/*
 * J1, the start from the manifest: the launcher shows onboarding once, probes the API list, and a
 * new user enters Home as a guest; when no API host answers, the splash shows its fault look.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import app.account.AuthClient;
import app.account.SessionRouter;
import app.ads.AppSettings;
import app.apilist.ApiListManager;
import java.io.FileWriter;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void newUserSkipsOnboardingAndEntersHomeAsGuest() throws Exception {
        SplashActivity splash = launch();
        View skip = splash.getWindow().getDecorView().findViewWithTag("onboarding.skip");
        assertNotNull("onboarding is shown on the first start", skip);
        skip.performClick();

        Intent next = AppHost.settle(app, 20000);
        assertNotNull("no screen followed the splash", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + AppHost.PORT, AppSettings.getPrefString(app, "api_url"));
        // The guest the backend registered for this device is the user the app now holds.
        String userid = AppSettings.getPrefString(app, "userid");
        assertTrue(AppHost.backend.guestsByImei.values().stream().anyMatch(guest -> guest.userid.equals(userid)));

        // Onboarding is shown once per version.
        assertNull(launch().getWindow().getDecorView().findViewWithTag("onboarding.skip"));
    }

    @Test
    public void savedSessionGoesStraightHome() throws Exception {
        onboardingSeen();
        AuthClient.helper.getInstance(app).store.saveCredentials(
                new JSONObject().put("access_token", "a1").put("refresh_token", "r1").put("expires_in", 3600));
        int guests = AppHost.backend.guestsByImei.size();
        launch();
        Intent next = AppHost.settle(app, 5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(guests, AppHost.backend.guestsByImei.size());
    }

    private void onboardingSeen() {
        app.getSharedPreferences("galmevex_onboarding", 0).edit().putString("seen_marketing_version_v1", "20.22.3").commit();
    }

    @Test
    public void noApiHostShowsTheStartupFaultLook() throws Exception {
        onboardingSeen();
        try (FileWriter out = new FileWriter(ApiListManager.INSTANCE.getApiListFile(app))) {
            out.write("{\"api_list\":{\"127.0.0.2\":\"\"}}"); // a loopback address where nothing listens
        }
        SplashActivity splash = launch();
        for (int i = 0; i < 80 && !SessionRouter.probeJob.isCompleted(); i++) assertNull(AppHost.settle(app, 500));
        assertNull(AppHost.settle(app, 500));
        assertTrue(SessionRouter.probeJob.isCancelled());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fault_form).getVisibility());
    }
}
