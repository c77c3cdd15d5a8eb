/*
 * J19 invite and referral: the invite screen (NativeInviteView) against the replacement backend's
 * referral desk (sampleapp.example, served on loopback over TLS). LanProxyView does not show it yet,
 * so the test builds it in a plain activity as LanProxyShareView does and starts it as the panel
 * does (InviteUpdater: reset, the stored password as the secret, render, the session check and the
 * first summary through PostRunnable). The job: the invite code from the summary, copied; a new code
 * through the change dialog; a friend who signs up with the code (the sign-up screen's invite code
 * field) joins the history. Then: a malformed code stays in the dialog, a code the desk refuses and
 * the rate limit (429) show their messages; a reserved password is refused before any request.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.ads.AppSettings;
import backend.BackendServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import net.jalvovia.NetworkGuard;
import net.jalvovia.ReferralApi;
import net.jalvovia.ReferralParams;
import org.galmevex.android.client.auth.AccountManagementActivityTest;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class NativeInviteViewTest {
    private SSLSocketFactory hostDefault;
    private Application app;
    private BackendServer.Account account;
    private NativeInviteView view;
    /** What the panel's store callback was handed: (summary code, status). */
    private final List<String> stored = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        hostDefault = AppHost.trustTls("127.0.0.4", "sampleapp.example");
        account = AccountManagementActivityTest.signIn(app, "invite-" + UUID.randomUUID() + "@example.com");
        start();
    }

    /** The screen in a plain activity, as LanProxyShareView builds it, started as the panel starts it (InviteUpdater). */
    private void start() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        td.a_2 membershipProof = () -> kotlin.Unit.INSTANCE;
        view = new NativeInviteView(activity, membershipProof, membershipProof, (summary, status) -> {
            stored.add(((net.jalvovia.ReferralSummary) summary).refCode + "/" + status);
            return kotlin.Unit.INSTANCE;
        });
        activity.setContentView(view);
        // A fresh controller, the stored password as the secret, the session check, the first summary.
        view.ready = true;
        view.inviteState.reset();
        view.passwordHash = view.passwordDigest();
        view.secretChars = AppSettings.getPrefString(app, "password").toCharArray();
        view.render();
        view.mainHandler.postDelayed(view.retryAction, 500L);
        view.post(new PostRunnable(view, 1));
        waitFor(() -> view.inviteState.isSummaryReady() && view.inviteState.pendingSummary);
    }

    @After
    public void tearDown() {
        view.reset(false);
        view.executor.shutdownNow();
        HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHost.settle(app, 100);
        assertTrue("the invite screen did not get there", done.getAsBoolean());
        AppHost.settle(app, 100);
    }

    private View row(int titleRes) {
        View title = AccountManagementActivityTest.withText(view, app.getString(titleRes));
        assertNotNull(app.getString(titleRes), title);
        return (View) title.getParent().getParent();
    }

    private String subtitle(int titleRes) {
        ViewGroup texts = (ViewGroup) AccountManagementActivityTest.withText(view, app.getString(titleRes)).getParent();
        return ((TextView) texts.getChildAt(1)).getText().toString();
    }

    /** The change-code row, then the dialog's field and its OK. */
    private AlertDialog changeCode(String code) {
        row(R.string.native_invite_change).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) AccountManagementActivityTest.withText(dialog.getWindow().getDecorView(), view.inviteState.summary.refCode)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void showsTheInviteCodeAndChangesIt() throws Exception {
        String code = view.inviteState.summary.refCode;
        assertEquals(code, subtitle(R.string.native_invite_copy_code));
        row(R.string.native_invite_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService("clipboard");
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String wanted = "MY" + account.userid;
        changeCode(wanted);
        waitFor(() -> wanted.equals(subtitle(R.string.native_invite_copy_code)));
        assertEquals(wanted + "/applied", stored.get(stored.size() - 1));
        // One change per account: the row is gone once it is used.
        assertEquals(null, AccountManagementActivityTest.withText(view, app.getString(R.string.native_invite_change)));
    }

    @Test
    public void refusedCodesAndTheRateLimitShowTheirMessages() throws Exception {
        String code = view.inviteState.summary.refCode;
        AlertDialog dialog = changeCode("no!");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, AccountManagementActivityTest.withText(dialog.getWindow().getDecorView(), app.getString(R.string.native_invite_invalid_code)).getVisibility());
        dialog.dismiss();

        // Longer than the desk takes: refused, the code stays.
        changeCode("ABCDEFGHJKLMNPQRSTUVW");
        waitFor(() -> AccountManagementActivityTest.withText(view, app.getString(R.string.native_invite_invalid_code)) != null);
        assertEquals(code, view.inviteState.summary.refCode);

        // The desk's budget of 30 requests a minute, spent; the screen's refresh gets 429.
        Map<String, String> query = new HashMap<>(new ReferralParams("en", "android_galmevex", "web", "20.20.6", "2506").toQueryMap());
        query.put("action", "summary");
        query.put("vpsid", account.userid);
        // A reserved password never reaches the desk, even the account's own: the client asks for a new sign-in.
        String refused = null, own = account.password;
        account.password = "Password";
        try {
            new ReferralApi().send(query, account.email, "Password".toCharArray(), new NetworkGuard(), false);
        } catch (Exception e) {
            refused = ((net.jalvovia.ReferralException) e).message;
        }
        account.password = own;
        assertEquals("reauthentication_required", refused);
        try {
            for (int i = 0; i < 40; i++) new ReferralApi().send(query, account.email, account.password.toCharArray(), new NetworkGuard(), false);
        } catch (Exception limited) {
            assertEquals("rate_limited", ((net.jalvovia.ReferralException) limited).message);
        }
        row(R.string.native_invite_refresh).performClick();
        waitFor(() -> view.inviteState.isRateLimited());
        assertNotNull(AccountManagementActivityTest.withText(view, app.getString(R.string.native_invite_rate_limited)));
        assertTrue(!row(R.string.native_invite_refresh).isClickable());
    }

    @Test
    public void aFriendWhoSignsUpWithTheCodeJoinsTheHistory() throws Exception {
        assertNotNull(AccountManagementActivityTest.withText(view, app.getString(R.string.native_invite_history_empty)));
        String friend = "friend-" + UUID.randomUUID() + "@example.com";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(R.id.txtsignup).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) signup.findViewById(R.id.edt_username)).setText(friend);
        ((EditText) signup.findViewById(R.id.editPassword)).setText("secret1");
        ((EditText) signup.findViewById(R.id.editcPassword)).setText("secret1");
        ((EditText) signup.findViewById(R.id.edt_code)).setText(view.inviteState.summary.refCode);
        signup.findViewById(R.id.btnRegister).performClick();
        AppHost.settle(app, 20000);
        // The friend is signed in now; the screen's owner signs in again and opens it afresh.
        view.reset(false);
        AccountManagementActivityTest.logInAs(app, account.email);
        start();
        assertNotNull(AccountManagementActivityTest.withText(view, friend));
    }
}
