/*
 * J9, account management: a signed-in account (secure session, as the login stores it) opens the
 * account page, which shows the profile from auth_me; the nickname is changed through the edit
 * dialog (auth_profile_update) and the backend holds the new one.
 */
package org.galmevex.android.client.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.account.AccountProfiles;
import app.account.AuthClient;
import app.ads.AppSettings;
import app.ads.LoginHandler;
import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import start.AppHost;

import static app.coroutines.ChatTokenCoroutineKt.bootstrapParams;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {

    /** Signs in as the login screen does: the secure session through AuthClient, then the reply applied by LoginHandler. */
    public static BackendServer.Account signIn(Application app, String email) throws Exception {
        BackendServer backend = AppHost.pointAtBackend(app);
        AppSettings.putPrefString(app, "http://127.0.0.1:" + AppHost.PORT, "api_url");
        BackendServer.Account account = backend.addAccount(email, "secret123", 30 * 86_400_000L);
        String reply = AuthClient.getInstance(app).loginAndBootstrap(AppSettings.getPrefString(app, "api_url"),
                bootstrapParams(app).put("email", email).put("psw", "secret123"), true, null);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginHandler(login, email, "secret123", null, false, false).handleLoginResponse(reply);
        assertEquals(account.userid, AppSettings.getPrefString(app, "userid"));
        return account;
    }

    public static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = withText(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The value label of the profile row titled titleRes (createRow puts it before a clickable row's chevron). */
    static String rowValue(AccountManagementActivity screen, int titleRes) {
        ViewGroup row = (ViewGroup) withText(screen.body, screen.getString(titleRes)).getParent();
        return ((TextView) row.getChildAt(row.getChildCount() - (row.isClickable() ? 2 : 1))).getText().toString();
    }

    static void settleUntil(Application app, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHost.settle(app, 100);
    }

    @Test
    public void profileShowsAndNicknameChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = signIn(app, "ann@mail.example");
        AccountManagementActivity screen = Robolectric.buildActivity(AccountManagementActivity.class,
                new Intent(app, AccountManagementActivity.class)).setup().get();
        settleUntil(app, () -> AccountProfiles.readCachedProfile(app) != null); // auth_me answered

        assertEquals("ann@mail.example", rowValue(screen, R.string.profile_login));
        assertEquals(Integer.toString(Integer.parseInt(account.userid), 36).toUpperCase(), rowValue(screen, R.string.profile_user_code));
        assertEquals(screen.getString(R.string.profile_not_set), rowValue(screen, R.string.profile_nickname));
        assertNotNull(withText(screen.body, AccountProfiles.readCachedProfile(app).getString("expiration")));

        ((View) withText(screen.body, screen.getString(R.string.profile_nickname)).getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the nickname editor opens", dialog);
        View content = dialog.getWindow().getDecorView();
        EditText field = (EditText) findEditText(content);
        field.setText("Ann");
        withText(content, screen.getString(R.string.profile_save)).performClick();
        settleUntil(app, () -> "Ann".equals(account.nickname) && "Ann".equals(rowValue(screen, R.string.profile_nickname)));

        assertEquals("Ann", account.nickname);
        assertEquals("Ann", rowValue(screen, R.string.profile_nickname));
    }

    static View findEditText(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = findEditText(((ViewGroup) v).getChildAt(i));
            if (hit != null) return hit;
        }
        return null;
    }
}
