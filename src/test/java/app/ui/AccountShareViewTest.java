package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.ads.AppSettings;
import backend.BackendServer;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.galmevex.android.client.auth.AccountManagementActivityTest;
import org.galmevex.android.client.ui.VpnSettingsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import start.AppHost;

/**
 * J19, the LAN proxy panel's account-sharing tab (VPN settings' LAN row, then the tab): the account signs in to
 * the sharing website with its password (or, signed in on this device, through the signed-in API), finds an
 * account and adds it, then pauses it. Error paths: a wrong password, the website's rate limit (429, Retry-After).
 * The sharing website is the replacement backend's, on sharing.example.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountShareViewTest {
    Application app;
    BackendServer backend;
    SSLSocketFactory hostDefault;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.pointAtBackend(app);
        hostDefault = AppHost.trustTls("127.0.0.5", "sharing.example");
    }

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
    }

    /** Signs the app in as a password account and opens the share tab. */
    AccountShareView open(BackendServer.Account account, String password) throws Exception {
        AppSettings.putPrefString(app, account.userid, "userid");
        AppSettings.putPrefString(app, account.email, "username");
        AppSettings.putPrefString(app, password, "password");
        AppSettings.putPrefString(app, "yes", "login");
        return open();
    }

    /** VPN settings' LAN proxy row opens the panel; its account-sharing tab is the view. */
    AccountShareView open() throws Exception {
        VpnSettingsActivity vpn = Robolectric.buildActivity(VpnSettingsActivity.class, new Intent(app, VpnSettingsActivity.class)).setup().get();
        vpn.findViewById(R.id.lanProxyEntry).performClick();
        AppHost.settle(app, 300);
        LanProxyView panel = ((JournalDialogFragment) vpn.getSupportFragmentManager().findFragmentByTag("home.lan.proxy.modal")).getProxyDialog();
        rowOf(panel, app.getString(R.string.account_share_account_mode)).performClick();
        assertEquals(View.VISIBLE, panel.sessionView.getVisibility());
        settleUntil(() -> !panel.sessionView.loading);
        return panel.sessionView;
    }

    public static View rowOf(View view, String text) {
        View hit = AccountManagementActivityTest.withText(view, text);
        assertNotNull("shows " + text, hit);
        while (!hit.isClickable() && hit.getParent() instanceof View) hit = (View) hit.getParent();
        return hit;
    }

    void settleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) AppHost.settle(app, 100);
        assertTrue(done.getAsBoolean());
    }

    /** The members header's refresh button. */
    View refreshButton(AccountShareView view) {
        return (View) AccountManagementActivityTest.withText(view, app.getString(R.string.account_share_refresh)).getParent();
    }

    void refresh(AccountShareView view) throws Exception {
        refreshButton(view).performClick();
        settleUntil(() -> !view.loading);
    }

    /** Types the query and taps the search icon. */
    void search(AccountShareView view, String query) throws Exception {
        view.searchField.setText(query);
        for (View icon : view.getTouchables()) {
            if (app.getString(R.string.account_share_search).contentEquals(String.valueOf(icon.getContentDescription()))) icon.performClick();
        }
        settleUntil(() -> !view.loading);
    }

    @Test
    public void ownerAddsAMemberFoundByEmail() throws Exception {
        BackendServer.Account owner = backend.addAccount("owner.share@mail.example", "secret123", 30 * 86_400_000L);
        BackendServer.Account friend = backend.addAccount("friend.share@mail.example", "secret456", 0);
        AccountShareView view = open(owner, "secret123");
        refresh(view);
        assertNotNull(AccountManagementActivityTest.withText(view, app.getString(R.string.account_share_no_members)));

        search(view, "Friend.Share@mail.example");
        rowOf(view, friend.email).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        rowOf(confirm.getWindow().getDecorView(), app.getString(R.string.ui_ok)).performClick();
        AppHost.settle(app, 100);
        settleUntil(() -> !view.loading);

        assertEquals(friend.email, view.state.getJSONArray("members").getJSONObject(0).getJSONObject("account").getString("username"));
        assertNotNull("the member row", AccountManagementActivityTest.withText(view, friend.email));
        assertEquals("owner", view.state.getString("role"));
        assertNotNull("the plan-shared dialog", AccountManagementActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.account_share_shared_success)));

        // The member's sheet: pause sharing.
        rowOf(view, friend.email).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        rowOf(sheet.getWindow().getDecorView(), app.getString(R.string.account_share_pause)).performClick();
        settleUntil(() -> !view.loading);
        assertFalse(view.state.getJSONArray("members").getJSONObject(0).getBoolean("enabled"));
    }

    @Test
    public void deviceSignInSharesThroughTheSignedInApi() throws Exception {
        AccountManagementActivityTest.signIn(app, "device.share@mail.example");
        BackendServer.Account friend = backend.addAccount("device.friend@mail.example", "secret456", 0);
        AccountShareView view = open();
        assertTrue(view.credentials.enabled);
        refresh(view);
        assertEquals("independent", view.state.getString("role"));
        search(view, friend.userid);
        assertNotNull("the candidate", AccountManagementActivityTest.withText(view, friend.email));
    }

    @Test
    public void wrongPasswordAndRateLimitShowTheirMessages() throws Exception {
        BackendServer.Account owner = backend.addAccount("limit.share@mail.example", "secret123", 30 * 86_400_000L);
        AccountShareView wrong = open(owner, "not-the-password");
        refresh(wrong);
        assertEquals(null, wrong.state);
        assertNotNull(AccountManagementActivityTest.withText(wrong, app.getString(R.string.account_share_unavailable)));

        AccountShareView view = open(owner, "secret123");
        refresh(view);
        // The website's budget is 60 requests a minute per session: spend it, then the view's refresh meets the 429.
        for (int i = 0; i < 60; i++) {
            try { view.rateLimit.request("status", id.x_2.o); } catch (IllegalStateException spent) { break; }
        }
        view.rateLimit.rateLimitedUntil = 0;
        refresh(view);
        long wait = view.rateLimit.rateLimitedUntil - System.currentTimeMillis();
        assertTrue("Retry-After taken: " + wait, wait > 1000 && wait <= 60_000);
        assertNotNull(AccountManagementActivityTest.withText(view, app.getString(R.string.account_share_unavailable)));
        String retry = app.getString(R.string.account_share_retry_after, (int) ((wait + 999) / 1000));
        assertTrue(AccountManagementActivityTest.withText(view, retry) != null || AccountManagementActivityTest.withText(view, app.getString(R.string.account_share_retry_after, (int) ((wait + 999) / 1000) + 1)) != null);
        assertFalse("no refresh while the wait runs", refreshButton(view).isEnabled());
    }
}
