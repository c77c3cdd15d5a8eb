/*
 * J7 and J8 from a guest's Home: the password login (typed account over the stored guest session)
 * and the sign-up (reg, then the same login), each ending in Home with the account stored; a wrong
 * password and a taken name show the app's own error, the latter with its guest option. Provider
 * sign-in: Google through Credential Manager (no account here: the app's error), Apple through the
 * browser with polling (the account page then shows Apple linked), and the linking dialogs when Apple's e-mail belongs to an existing account
 * (bind to a password-less one; a password account's password first).
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import app.account.AccountProfiles;
import app.account.AuthClient;
import app.ads.AppSettings;
import backend.BackendServer;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.AccountManagementActivityTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;
    private BackendServer backend;

    @Before
    public void enterAsGuest() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.pointAtBackend(app);
        assertEquals(HomeActivity.class.getName(), AppHost.enterAsGuest(app).getComponent().getClassName());
    }

    @After
    public void endProcess() {
        // The process ends: its session client (a static) goes, and a late reader finds no stored session.
        AuthClient.getInstance(app).store.prefs.edit().clear().commit();
        AuthClient.instance = null;
    }

    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private String latestError() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void passwordLoginOpensHomeAsTheAccount() throws Exception {
        BackendServer.Account account = backend.addAccount("lia@login.example", "secret1", 30L * 86_400_000L);
        login("lia@login.example", "secret1");
        assertEquals(HomeActivity.class.getName(), AppHost.settle(app, 20000).getComponent().getClassName());
        assertEquals(account.userid, AppSettings.getPrefString(app, "userid"));
        assertEquals("lia@login.example", AppSettings.getPrefString(app, "email"));
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        backend.addAccount("ben@login.example", "secret1", 30L * 86_400_000L);
        String guest = AppSettings.getPrefString(app, "userid");
        LoginActivity login = login("ben@login.example", "wrong-one");
        assertNull(AppHost.settle(app, 3000));
        assertEquals(login.getString(R.string.error_incorrect_password), latestError());
        assertEquals(guest, AppSettings.getPrefString(app, "userid"));
    }

    private SignupActivity signup(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(R.id.txtsignup).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, open).setup().get();
        ((EditText) signup.findViewById(R.id.edt_username)).setText(email);
        ((EditText) signup.findViewById(R.id.editPassword)).setText(password);
        ((EditText) signup.findViewById(R.id.editcPassword)).setText(password);
        signup.findViewById(R.id.btnRegister).performClick();
        return signup;
    }

    @Test
    public void signupRegistersThenLogsIn() throws Exception {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "join REDGATE_REF:AB12 now"));
        SignupActivity first = signup("cat@login.example", "secret1");
        assertEquals("AB12", ((EditText) first.findViewById(R.id.edt_code)).getText().toString());
        assertEquals(HomeActivity.class.getName(), AppHost.settle(app, 20000).getComponent().getClassName());
        assertEquals("cat@login.example", AppSettings.getPrefString(app, "email"));
        assertEquals("cat@login.example", backend.accounts.get(AppSettings.getPrefString(app, "userid")).email);
    }

    @Test
    public void aTakenNameIsRefusedWithTheGuestOption() throws Exception {
        backend.addAccount("dan@login.example", "secret1", 30L * 86_400_000L);
        String guest = AppSettings.getPrefString(app, "userid");
        SignupActivity signup = signup("dan@login.example", "other12");
        assertNull(AppHost.settle(app, 3000));
        assertEquals(signup.getString(R.string.msg_error_duplicated), latestError());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(HomeActivity.class.getName(), AppHost.settle(app, 20000).getComponent().getClassName());
        assertEquals(guest, AppSettings.getPrefString(app, "userid"));
    }

    /** Runs the main looper (its clock moving) until the condition holds, for up to 20 s. */
    private static <T> T until(Supplier<T> found) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 200 && (value = found.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return value;
    }

    /** The provider button the user taps, found by its label. */
    private LoginActivity tapProvider(int label) {
        return tap(Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get(), label);
    }

    private static LoginActivity tap(LoginActivity login, int label) {
        for (View button : login.tabViews) if (login.getString(label).contentEquals(button.getContentDescription())) button.performClick();
        return login;
    }

    /** Apple sign-in up to the browser: returns the authorize page the app opened. */
    private Uri appleAuthorizePage() throws Exception {
        tapProvider(R.string.auth_apple_signin);
        return applePage();
    }

    private Uri applePage() throws Exception {
        // The host's own screens (Home's permission prompt) are passed over.
        Intent browser = until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("appleid.apple.com", browser.getData().getHost());
        return browser.getData();
    }

    /** The user signs in at Apple in the browser: Apple's redirect reaches the backend's callback for this attempt. */
    private void browserCompletes(Uri page, String subject, String email) throws Exception {
        new URL("http://127.0.0.1:" + AppHost.PORT + "/auth/social/callback?state=" + page.getQueryParameter("state")
                + "&sub=" + subject + "&email=" + URLEncoder.encode(email, "UTF-8")).openStream().readAllBytes();
    }

    @Test
    public void googleSignInWithoutAnAccountShowsTheAppsErrorThenAppleStillStarts() throws Exception {
        String guest = AppSettings.getPrefString(app, "userid");
        LoginActivity login = tapProvider(R.string.auth_google_signin);
        TextView shown = until(() -> (TextView) login.findViewById(com.google.android.material.R.id.snackbar_text));
        assertEquals(login.getString(R.string.auth_social_unavailable), shown.getText().toString());
        assertNull(login.getAuthViewModel().getLinkJob());
        assertEquals(guest, AppSettings.getPrefString(app, "userid"));
        // Apple on the same screen still opens Apple's page.
        tap(login, R.string.auth_apple_signin);
        applePage();
    }

    @Test
    public void appleSignInThroughTheBrowserOpensHomeAsTheNewAccount() throws Exception {
        Uri page = appleAuthorizePage();
        assertNull("the app polls while the browser is open", AppHost.settle(app, 3000));
        browserCompletes(page, "apple-eve", "eve@apple.example");
        assertEquals(HomeActivity.class.getName(), AppHost.settle(app, 20000).getComponent().getClassName());
        assertEquals("eve@apple.example", backend.accounts.get(AppSettings.getPrefString(app, "userid")).email);
        // The account page's more-logins list shows Apple linked (auth_me's linked_providers), Google still to link.
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        until(() -> AccountProfiles.readCachedProfile(app) != null && AccountProfiles.readCachedProfile(app).has("linked_providers") ? account : null);
        AccountManagementActivityTest.tapRow(account, R.string.profile_more_logins);
        View apple = (View) AccountManagementActivityTest.withText(account.body, "Apple").getParent();
        assertNotNull(AccountManagementActivityTest.withText(apple, account.getString(R.string.profile_linked)));
        assertFalse(apple.isEnabled());
        assertNotNull(AccountManagementActivityTest.withText((View) AccountManagementActivityTest.withText(account.body, "Google").getParent(), account.getString(R.string.profile_link)));
    }

    @Test
    public void appleEmailOfAnExistingAccountAsksToLinkAndBinds() throws Exception {
        BackendServer.Account account = backend.addAccount("fay@apple.example", "", 30L * 86_400_000L);
        browserCompletes(appleAuthorizePage(), "apple-fay", "fay@apple.example");
        Button bind = until(() -> {
            Dialog choice = ShadowDialog.getLatestDialog();
            if (choice != null) for (View v : choice.getWindow().getDecorView().getTouchables())
                if (v instanceof Button && app.getString(R.string.auth_social_bind_account).contentEquals(((Button) v).getText())) return (Button) v;
            return null;
        });
        bind.performClick();
        assertEquals(HomeActivity.class.getName(), AppHost.settle(app, 20000).getComponent().getClassName());
        assertEquals(account.userid, AppSettings.getPrefString(app, "userid"));
    }

    @Test
    public void appleEmailOfAPasswordAccountLinksAfterItsPassword() throws Exception {
        BackendServer.Account account = backend.addAccount("gus@apple.example", "secret1", 30L * 86_400_000L);
        browserCompletes(appleAuthorizePage(), "apple-gus", "gus@apple.example");
        AlertDialog verify = until(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.auth_social_link_required), shadowOf(verify).getMessage().toString());
        List<EditText> fields = new ArrayList<>();
        for (View v : verify.getWindow().getDecorView().getTouchables()) if (v instanceof EditText) fields.add((EditText) v);
        fields.get(0).setText("gus@apple.example");
        fields.get(1).setText("secret1");
        verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), AppHost.settle(app, 20000).getComponent().getClassName());
        assertEquals(account.userid, AppSettings.getPrefString(app, "userid"));
    }

    @Test
    public void qrLoginPausesAfterThreeFailedPolls() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ArrayList<View> tabs = new ArrayList<>();
        login.getWindow().getDecorView().findViewsWithText(tabs, login.getString(R.string.auth_qr_tab), View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        app.account.QrLoginViewController qr = login.passwordPanel; // the QR tab's panel
        assertNotNull("the QR session is created", until(() -> qr.currentSession));
        backend.stop();
        try {
            // Three polls fail (3 s apart, with 1 s and 2 s back-off), more than one until's 10 s of looper
            // time; the panel then pauses instead of hanging unpaused with nothing polling.
            until(() -> qr.paused ? Boolean.TRUE : null);
            assertEquals(Boolean.TRUE, until(() -> qr.paused ? Boolean.TRUE : null));
        } finally {
            backend.start(AppHost.PORT);
        }
    }
}
