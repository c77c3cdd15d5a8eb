/*
 * J7 and J8 from a guest's Home: the password login (typed account over the stored guest session)
 * and the sign-up (reg, then the same login), each ending in Home with the account stored; a wrong
 * password and a taken name show the app's own error, the latter with its guest option.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;
import app.account.AuthClient;
import app.ads.AppSettings;
import backend.BackendServer;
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
}
