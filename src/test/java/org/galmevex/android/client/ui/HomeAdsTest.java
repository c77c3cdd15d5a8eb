/*
 * J5 ads on the running home screen, through the ad SDK stand-ins: the extra-minutes button's rewarded ad
 * (consent round, load, the user watches it, the free countdown gains the reward minutes), the native ad in
 * its placeholder, and their rules.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.ads.AppSettings;
import app.ads.RewardGate;
import app.core.AdConsentManager;
import app.relay.V2RayManager;
import app.tasks.UiTaskRunnable;
import com.google.android.gms.internal.ads.vw;
import com.google.android.gms.internal.ads.ww;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import java.time.Duration;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.galmevex.android.client.service.TimerService;
import org.junit.After;
import org.junit.Before;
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
public class HomeAdsTest {
    private Application app;
    private SSLSocketFactory hostDefault;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        hostDefault = AppHost.trustTls("127.0.0.3", "ads.example");
        AppHost.backend.ads.admob = true; // the backend serves this guest AdMob ads
    }

    @After
    public void tearDown() throws Exception {
        AppHost.backend.ads.admob = false;
        AppHost.backend.ads.houseAd = "";
        AppHost.backend.ads.rewardGate = false;
        ww.fill = true;
        if (vw.showing != null) vw.showing.close();
        HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
        if (V2RayManager.coreController.getIsRunning()) V2RayManager.coreController.stopLoop();
    }

    /** Home after the guest entry, with the start-up ad consent round answered. */
    private HomeActivity home() throws Exception {
        Intent next = AppHost.enterAsGuest(app);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        AppHost.settle(app, 1000);
        assertEquals("admob", AppSettings.getPrefString(app, "ad"));
        return home;
    }

    /** Taps the extra-minutes button and waits for the rewarded ad on screen (null: none came). */
    private vw tapExtraMinutes(HomeActivity home) throws Exception {
        home.btngetExtra.performClick();
        for (int i = 0; i < 20 && vw.showing == null; i++) AppHost.settle(app, 100);
        return vw.showing;
    }

    /** The TimerService start intent the app sent with that service state, if any. */
    private Intent startedTimer(String state) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (TimerService.class.getName().equals(started.getComponent().getClassName()) && state.equals(started.getStringExtra("service_state"))) return started;
        }
        return null;
    }

    @Test
    public void watchedRewardedAdAddsTheRewardMinutesToTheFreeCountdown() throws Exception {
        HomeActivity home = home();
        HomeActivityTest.connect(app, home);
        // The free countdown of the connection (30 minutes, the backend's ad_one_time).
        Intent start = new Intent(app, TimerService.class).putExtra("account_type", "FREE").putExtra("service_state", "START").putExtra("like_time", 30);
        TimerService timer = Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        vw ad = tapExtraMinutes(home);
        assertNotNull("the rewarded ad is shown", ad);
        ad.watchToEnd();
        Intent update = startedTimer("UPDATE");
        assertNotNull("the reward updates the countdown", update);
        assertEquals(45, update.getIntExtra("like_time", 0));
        assertEquals("45", AppSettings.getPrefString(app, "ad_one_time"));
        timer.onStartCommand(update, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) if ("timerUpdated".equals(sent.getAction()) && sent.hasExtra("timeExtra_str")) shown = sent.getStringExtra("timeExtra_str");
        assertTrue("counts down from 45 minutes: " + shown, shown.startsWith("00:44:5"));
        assertNull("the ad closed and gave up the full-screen slot", AdConsentManager.ownerTag);
        // Its impression reaches the ads backend.
        String user = AppSettings.getPrefString(app, "userid");
        for (int i = 0; i < 40 && !AppHost.backend.ads.impressions.containsKey(user); i++) AppHost.settle(app, 250);
        assertTrue(AppHost.backend.ads.impressions.get(user).stream().anyMatch(e -> "extra_minutes".equals(e.get("placement").getAsString())));
        timer.onDestroy();
    }

    @Test
    public void disconnectShowsTheInterstitialLoadedAtTheConnectThenStops() throws Exception {
        HomeActivity home = home();
        HomeActivityTest.connect(app, home); // no interstitial loaded yet: the connect goes ahead and loads one
        for (int i = 0; i < 20 && home.adView == null; i++) AppHost.settle(app, 100);
        assertNotNull("an interstitial waits for the next connect or disconnect", home.adView);
        home.connectButton.performClick();
        for (int i = 0; i < 40 && ICSOpenVPNApplication.connection_status != 0; i++) AppHost.settle(app, 250);
        assertEquals(0, ICSOpenVPNApplication.connection_status);
        for (int i = 0; i < 40 && V2RayManager.coreController.getIsRunning(); i++) AppHost.settle(app, 250);
        assertTrue("the stop follows the dismissed interstitial", !V2RayManager.coreController.getIsRunning());
        String user = AppSettings.getPrefString(app, "userid");
        for (int i = 0; i < 40 && !AppHost.backend.ads.impressions.containsKey(user); i++) AppHost.settle(app, 250);
        assertTrue(AppHost.backend.ads.impressions.get(user).stream().anyMatch(e -> "interstitial".equals(e.get("format").getAsString()) && "disconnect".equals(e.get("placement").getAsString())));
    }

    /** The reward gate: the connect waits for a rewarded ad the ads backend confirms; an ad closed early lets none through. */
    @Test
    public void rewardGateConnectsOnlyAfterAConfirmedReward() throws Exception {
        AppHost.backend.ads.rewardGate = true;
        HomeActivity home = home();
        home.connectButton.performClick();
        AppHost.settle(app, 300);
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(HomeActivityTest.texts(prompt.getWindow().getDecorView()).contains(app.getString(R.string.ads_reward_prompt)));
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 40 && vw.showing == null; i++) AppHost.settle(app, 100);
        vw.showing.close(); // closed early: no reward, no connect, the gate is free again
        AppHost.settle(app, 500);
        assertEquals(0, ICSOpenVPNApplication.connection_status);
        assertTrue(!RewardGate.busy && !RewardGate.confirmed);
        home.connectButton.performClick();
        AppHost.settle(app, 300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 40 && vw.showing == null; i++) AppHost.settle(app, 100);
        vw.showing.watchToEnd(); // the ads backend confirms the reward, then the connect goes on
        HomeActivityTest.answerVpnConsent(app, home);
        assertTrue(RewardGate.confirmed);
    }

    @Test
    public void houseAdShowsTheCampaignMediaAndOpensItsLink() throws Exception {
        AppHost.backend.ads.houseAd = "spring/banner.png";
        AppHost.backend.ads.houseAdLink = "https://vpn-client.example/spring";
        HomeActivity home = home();
        for (int i = 0; i < 40 && !"ready".equals(home.houseAdView.getLoadState()); i++) AppHost.settle(app, 250);
        assertEquals("ready", home.houseAdView.getLoadState());
        assertEquals(View.VISIBLE, home.houseAdView.getVisibility());
        assertEquals("the media came through the API host", 1, AppHost.backend.ads.mediaFetches);
        home.houseAdView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://vpn-client.example/spring", opened.getDataString());
    }

    @Test
    public void houseAdReadyTaskOfTheCurrentLoadUpdatesThePlaybackAndAStaleOneDoesNothing() {
        HouseAdMediaView view = new HouseAdMediaView(app, null);
        view.setRetryScheduled(true);
        new UiTaskRunnable(view.getLoadToken() - 1, view).run();
        assertTrue(view.getRetryScheduled());
        new UiTaskRunnable(view.getLoadToken(), view).run();
        assertFalse("a hidden view keeps no retry armed", view.getRetryScheduled());
    }

    @Test
    public void guestHomeShowsTheNativeAdInItsPlaceholder() throws Exception {
        HomeActivity home = home();
        View slot = home.findViewById(R.id.fl_adplaceholder);
        for (int i = 0; i < 20 && slot.getVisibility() != View.VISIBLE; i++) AppHost.settle(app, 100);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("Test ad", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
        assertNotNull("Home holds the shown ad", home.adLoader3);
    }

    @Test
    public void withoutAdsForTheAccountTheExtraMinutesButtonIsHidden() throws Exception {
        AppHost.backend.ads.admob = false;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.enterAsGuest(app)).setup().get();
        AppHost.settle(app, 1000);
        assertEquals("no", AppSettings.getPrefString(app, "ad"));
        assertEquals(View.GONE, home.btngetExtra.getVisibility());
        assertEquals(View.GONE, home.houseAdView.getVisibility());
    }

    @Test
    public void noMinutesWhenTheAdIsClosedEarlyOrNoneLoads() throws Exception {
        HomeActivity home = home();
        vw ad = tapExtraMinutes(home);
        assertNotNull(ad);
        ad.close(); // before its end
        AppHost.settle(app, 300);
        assertNull(startedTimer("UPDATE"));
        assertEquals("30", AppSettings.getPrefString(app, "ad_one_time"));
        assertNull(AdConsentManager.ownerTag);
        // The ad network has nothing to serve: the message, and no ad.
        ww.fill = false;
        assertNull(tapExtraMinutes(home));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(HomeActivityTest.texts(shown.getWindow().getDecorView()).contains(app.getString(R.string.ads_reward_unavailable)));
        assertNull(startedTimer("UPDATE"));
        assertEquals("30", AppSettings.getPrefString(app, "ad_one_time"));
    }
}
