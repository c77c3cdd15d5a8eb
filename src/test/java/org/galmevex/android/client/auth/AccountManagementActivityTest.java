/*
 * J9, account management: a signed-in account (secure session, as the login stores it) opens the
 * account page, which shows the profile from auth_me; the nickname is changed through the edit
 * dialog (auth_profile_update) and the backend holds the new one; the invite code is set once (auth_profile_code);
 * a guest's page shows its profile (auth_profile_me with the login reply's guest token). The password page saves a new
 * password (a wrong old one is refused), the devices page revokes another device by a swipe (not
 * this one while the VPN is on), the device-code page hands the code to the approval screen, and
 * sign-out (ending the session on the server) and delete-account end on the login screen; the rows open the avatar
 * editor and a provider link. J10: a ticket with a photo (its preview), the support
 * answer with its unread badges (the ticket's, Settings' tickets row's), mark read, the user's reply; an empty ticket
 * is refused, and of eleven photos picked at once ten are attached and the eleventh refused.
 */
package org.galmevex.android.client.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SettingsActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import android.widget.TextView;
import app.account.AccountProfiles;
import app.account.AuthClient;
import app.ads.AppSettings;
import app.ads.LoginHandler;
import backend.BackendServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        logInAs(app, email);
        assertEquals(account.userid, AppSettings.getPrefString(app, "userid"));
        return account;
    }

    /** A new secure session of the account (password secret123), as the login makes it; returns the login reply. */
    static String loginReply(Application app, String email) throws Exception {
        return AuthClient.getInstance(app).loginAndBootstrap(AppSettings.getPrefString(app, "api_url"),
                bootstrapParams(app).put("email", email).put("psw", "secret123"), true, null);
    }

    /** Signs an existing account in as the login screen does: the session, then the reply applied by LoginHandler. */
    public static void logInAs(Application app, String email) throws Exception {
        String reply = loginReply(app, email);
        new LoginHandler(Robolectric.buildActivity(Activity.class).setup().get(), email, "secret123", null, false, false).handleLoginResponse(reply);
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
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) AppHost.settle(app, 100);
    }

    @Test
    public void anUnreadableLoginReplyWithoutALoadingDialogShowsTheFaultDialog() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginHandler(host, "ann@mail.example", "secret123", null, false, false).handleLoginResponse("");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("the login falls back to the fault dialog instead of crashing", shown);
        assertEquals("FaultDialog", shown.getClass().getSimpleName());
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

    @Test
    public void inviteCodeIsSetOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = signIn(app, "inv@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class));
        settleUntil(app, () -> AccountProfiles.readCachedProfile(app) != null && AccountProfiles.readCachedProfile(app).has("code"));
        tapRow(screen, R.string.profile_user_code);
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText field = (EditText) findEditText(content);
        assertEquals(rowValue(screen, R.string.profile_user_code), field.getText().toString()); // the code shown is the one expected
        field.setText("INV-2026");
        withText(content, screen.getString(R.string.profile_save)).performClick();
        settleUntil(app, () -> "INV-2026".equals(rowValue(screen, R.string.profile_user_code)));
        assertEquals("INV-2026", rowValue(screen, R.string.profile_user_code));
        assertEquals("INV-2026", account.code);
        // Set once: the row no longer opens the editor (it tells the code was set).
        Dialog editor = ShadowDialog.getLatestDialog();
        tapRow(screen, R.string.profile_user_code);
        assertSame(editor, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCodeSaveCancelledByTheScreensEndShowsNoError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = signIn(app, "gone@mail.example");
        ActivityController<AccountManagementActivity> controller = Robolectric.buildActivity(AccountManagementActivity.class,
                new Intent(app, AccountManagementActivity.class)).setup();
        AccountManagementActivity screen = controller.get();
        settleUntil(app, () -> AccountProfiles.readCachedProfile(app) != null && AccountProfiles.readCachedProfile(app).has("code"));
        tapRow(screen, R.string.profile_user_code);
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) findEditText(content)).setText("GONE-1");
        Dialog before;
        // The request waits on requestLock until the screen is gone (as on a rotation), so it is cancelled.
        synchronized (AccountProfiles.requestLock) {
            withText(content, screen.getString(R.string.profile_save)).performClick();
            before = ShadowDialog.getLatestDialog();
            controller.pause().stop().destroy();
        }
        settleUntil(app, () -> "GONE-1".equals(account.code));
        AppHost.settle(app, 500);
        assertEquals("GONE-1", account.code);
        assertSame("no error dialog for a cancelled save", before, ShadowDialog.getLatestDialog());
    }

    /** A first start that goes on as a guest (the splash's guest login), on Home. */
    public static void asGuest(Application app) throws Exception {
        AppHost.pointAtBackend(app);
        Robolectric.buildActivity(org.galmevex.android.client.ui.HomeActivity.class, AppHost.enterAsGuest(app)).setup();
        AppHost.settle(app, 1000);
    }

    @Test
    public void aGuestsAccountPageShowsItsProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        asGuest(app);
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class));
        settleUntil(app, () -> AccountProfiles.readCachedProfile(app) != null); // auth_profile_me with the guest's token
        BackendServer.Account guest = AppHost.backend.accounts.get(AppSettings.getPrefString(app, "userid"));
        assertEquals(guest.userid, AccountProfiles.readCachedProfile(app).getString("id"));
        assertEquals(screen.getString(R.string.profile_guest_account), rowValue(screen, R.string.profile_login));
        assertEquals(Integer.toString(Integer.parseInt(guest.userid), 36).toUpperCase(), rowValue(screen, R.string.profile_user_code));
        assertNull(withText(decor(screen), screen.getString(R.string.profile_guest_expired)));
    }

    @Test
    public void aGuestsTicketsAskToSignIn() throws Exception {
        // Tickets go through the device session (AuthClient), which a guest has none of: the app asks to sign in.
        Application app = RuntimeEnvironment.getApplication();
        asGuest(app);
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class).putExtra("tickets", true));
        settleUntil(app, () -> withText(decor(screen), screen.getString(R.string.auth_sign_in_again)) != null);
        assertNotNull(withText(decor(screen), screen.getString(R.string.auth_sign_in_again)));
        assertNull(withText(screen.body, screen.getString(R.string.auth_tickets_load_failed)));
        assertEquals(LoginActivity.class.getName(), loginScreen(app).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    static List<View> all(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    static Button button(View root, String text) {
        for (View b : all(root, Button.class, new ArrayList<>())) if (text.equals(((Button) b).getText().toString())) return (Button) b;
        return null;
    }

    /** A dialog's confirm (showDialog's second label in its button row, after Cancel). */
    static View confirm(Dialog dialog, String text) {
        List<View> labels = all(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>());
        for (int i = labels.size() - 1; i >= 0; i--) if (labels.get(i).isClickable() && text.equals(((TextView) labels.get(i)).getText().toString())) return labels.get(i);
        return null;
    }

    static AccountManagementActivity open(Application app, Intent intent) {
        return Robolectric.buildActivity(AccountManagementActivity.class, intent).setup().get();
    }

    public static void tapRow(AccountManagementActivity screen, int titleRes) {
        ((View) withText(screen.body, screen.getString(titleRes)).getParent()).performClick();
    }

    static View decor(AccountManagementActivity screen) {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void passwordChangesAndAWrongOldPasswordIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = signIn(app, "pat@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class).putExtra("password_setup", true));
        String saveText = screen.getString(R.string.auth_password_confirmation);
        settleUntil(app, () -> button(screen.body, saveText) != null);
        List<View> fields = all(screen.body, EditText.class, new ArrayList<>()); // old, new, repeat
        assertEquals(3, fields.size());
        Button save = button(screen.body, saveText);
        ((EditText) fields.get(0)).setText("not-my-password");
        ((EditText) fields.get(1)).setText("fresh-pass1");
        ((EditText) fields.get(2)).setText("fresh-pass1");
        save.performClick();
        assertFalse(save.isEnabled());
        settleUntil(app, save::isEnabled);
        assertEquals("secret123", account.password);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog(); // the refusal shows in a dialog
        assertNotNull(withText(error.getWindow().getDecorView(), screen.getString(R.string.error_incorrect_password)));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ((EditText) fields.get(0)).setText("secret123");
        save.performClick();
        settleUntil(app, () -> withText(decor(screen), screen.getString(R.string.auth_password_changed)) != null);
        assertEquals("fresh-pass1", account.password);
        assertNotNull(withText(decor(screen), screen.getString(R.string.auth_password_changed)));
        // Once the message has gone, the account page shows again.
        String accountPage = screen.getString(R.string.auth_account_management);
        settleUntil(app, () -> accountPage.equals(screen.pageTitle.getText().toString()));
        assertEquals(accountPage, screen.pageTitle.getText().toString());
    }

    @Test
    public void anotherDeviceIsRevokedBySwipeButNotThisOneWhileConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "dev@mail.example"); // the session that becomes the other device
        loginReply(app, "dev@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class));
        tapRow(screen, R.string.auth_devices);
        settleUntil(app, () -> screen.body.getChildCount() > 0 && rows(screen).size() == 2);
        List<View> rows = rows(screen);
        assertEquals(2, rows.size());
        View decor = decor(screen);
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);

        ICSOpenVPNApplication.connection_status = 2; // connected: this device's row offers nothing
        Dialog before = ShadowDialog.getLatestDialog();
        swipe(rows.get(1));
        assertSame(before, ShadowDialog.getLatestDialog());
        ICSOpenVPNApplication.connection_status = 0;

        swipe(rows.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the swipe asks to revoke the other device", dialog);
        confirm(dialog, screen.getString(R.string.auth_revoke)).performClick();
        settleUntil(app, () -> withText(screen.body, screen.getString(R.string.auth_device_code_revoked)) != null
                || all(screen.body, TextView.class, new ArrayList<>()).stream().anyMatch(t -> ((TextView) t).getText().toString().contains(screen.getString(R.string.auth_device_code_revoked))));
        assertEquals(0.5f, rows(screen).get(0).getAlpha(), 0.01f);
        assertEquals(1f, rows(screen).get(1).getAlpha(), 0.01f);

        // This device, the VPN off: its revoke asks to sign in again, then the login screen opens.
        swipe(rows(screen).get(1));
        confirm(ShadowDialog.getLatestDialog(), screen.getString(R.string.auth_revoke)).performClick();
        settleUntil(app, () -> withText(decor(screen), screen.getString(R.string.auth_sign_in_again)) != null);
        assertNotNull(withText(decor(screen), screen.getString(R.string.auth_sign_in_again)));
        assertEquals(LoginActivity.class.getName(), loginScreen(app).getComponent().getClassName());
    }

    /** The next started screen that is the login screen (others, such as Home, are passed over). */
    static Intent loginScreen(Application app) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && (next == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName())); i++) next = AppHost.settle(app, 100);
        return next;
    }

    static List<View> rows(AccountManagementActivity screen) {
        List<View> out = new ArrayList<>();
        if (screen.body.getChildCount() == 0 || !(screen.body.getChildAt(0) instanceof ViewGroup)) return out;
        ViewGroup section = (ViewGroup) screen.body.getChildAt(0);
        for (int i = 0; i < section.getChildCount(); i++) if (section.getChildAt(i).isClickable()) out.add(section.getChildAt(i));
        return out;
    }

    static void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 20, 0)); // a left swipe
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 20, 0));
    }

    @Test
    public void deviceCodeGoesToTheApprovalScreenAndBackToTheDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "code@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class));
        tapRow(screen, R.string.auth_device_code_title);
        List<View> cells = all(screen.body, EditText.class, new ArrayList<>());
        assertEquals(8, cells.size());
        Button confirm = button(screen.body, screen.getString(R.string.qr_sheet_confirm));
        String code = "ABCD2345";
        for (int i = 0; i < 8; i++) ((EditText) cells.get(i)).setText(code.substring(i, i + 1));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DeviceQrApprovalActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(code, sent.intent.getStringExtra("galmevex_device_code"));
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.auth_devices), screen.pageTitle.getText().toString());
    }

    @Test
    public void avatarAndMoreLoginsRowsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "rows@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class));
        settleUntil(app, () -> AccountProfiles.readCachedProfile(app) != null);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ((View) withText(screen.body, screen.getString(R.string.profile_avatar)).getParent()).performClick();
        assertEquals(ProfileAvatarActivity.class.getName(), AppHost.settle(app, 1000).getComponent().getClassName());
        // More logins: an unlinked provider signs in again through the login screen.
        ((View) withText(screen.body, screen.getString(R.string.profile_more_logins)).getParent()).performClick();
        ((View) withText(screen.body, "Google").getParent()).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.settle(app, 1000).getComponent().getClassName());
    }

    @Test
    public void signOutEndsOnTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "out@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class));
        tapRow(screen, R.string.auth_sign_out_current);
        confirm(ShadowDialog.getLatestDialog(), screen.getString(R.string.auth_sign_out_current)).performClick();
        assertEquals(LoginActivity.class.getName(), loginScreen(app).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The server ended that session: signed in again, the device list shows it revoked.
        String api = AppSettings.getPrefString(app, "api_url");
        loginReply(app, "out@mail.example");
        JSONObject first = new JSONObject(AuthClient.requestDefaults(AuthClient.getInstance(app), api, "auth_devices", new JSONObject(), null, null, 56).text)
                .getJSONObject("data").getJSONArray("devices").getJSONObject(0);
        assertEquals(2, first.getInt("status"));
    }

    @Test
    public void deleteAccountEndsOnTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "gone@mail.example");
        AccountManagementActivity page = open(app, new Intent(app, AccountManagementActivity.class));
        // The page is drawn again once its profile fetch answers; a request from the first drawing is dropped then.
        settleUntil(app, () -> page.getRequestCounter() > 1);
        tapRow(page, R.string.settings_delete_account);
        settleUntil(app, () -> ShadowDialog.getLatestDialog() != null && findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) findEditText(content)).setText("secret123");
        confirm(ShadowDialog.getLatestDialog(), page.getString(R.string.settings_delete_account)).performClick();
        assertEquals(LoginActivity.class.getName(), loginScreen(app).getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertTrue(AppHost.backend.accounts.values().stream().noneMatch(a -> a.email.equals("gone@mail.example")));
    }

    static File png(Application app, String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The compose form's attach link, its "photos" choice, and the picker's answer with one file. */
    static void attach(AccountManagementActivity screen, File file) {
        attach(screen, file, 1);
    }

    /** item 1: photos, 2: documents. */
    static void attach(AccountManagementActivity screen, File file, int item) {
        attach(screen, new Intent().setData(Uri.fromFile(file)), item);
    }

    /** The picker answers with picked (one file as its data, several as its clip data). */
    static void attach(AccountManagementActivity screen, Intent picked, int item) {
        withText(screen.body, screen.getString(R.string.recovery_attach_files)).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, picked);
    }

    /** The badge of Settings' tickets row (createMenuRow puts it after the title). */
    static TextView ticketsBadge(SettingsActivity settings) {
        return (TextView) ((ViewGroup) app.ui.AccountShareViewTest.rowOf(settings.getWindow().getDecorView(), settings.getString(R.string.auth_my_tickets))).getChildAt(1);
    }

    @Test
    public void ticketWithAPhotoGetsAnAnswerThatIsMarkedRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "help@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class).putExtra("tickets", true));
        button(screen.body, screen.getString(R.string.auth_new_ticket)).performClick();
        attach(screen, png(app, "screen.png"));
        settleUntil(app, () -> screen.attachments.size() == 1);
        assertEquals(1, screen.attachments.size());
        ((EditText) findEditText(screen.body)).setText("The VPN drops every hour");
        button(screen.body, screen.getString(R.string.fault_send)).performClick();
        String sent = screen.getString(R.string.recovery_banner, "help@mail.example");
        settleUntil(app, () -> withText(decor(screen), sent) != null);
        assertNotNull("the banner tells the ticket was sent", withText(decor(screen), sent));
        // Once the banner has gone, the page goes back to the ticket list.
        settleUntil(app, () -> screen.isTicketsView && withText(screen.body, "The VPN drops every hour") != null);
        ((View) withText(screen.body, "The VPN drops every hour").getParent().getParent()).performClick();
        settleUntil(app, () -> screen.openTicketId != null && withText(screen.body, screen.getString(R.string.auth_reply)) != null);
        long id = screen.openTicketId;

        AppHost.backend.ticketReply(id, "Please try another server");
        // Settings asks ticket_unread as it resumes: its tickets row counts the answer.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settleUntil(app, () -> ticketsBadge(settings.get()).getVisibility() == View.VISIBLE);
        assertEquals("1", ticketsBadge(settings.get()).getText().toString());
        screen.showTickets();
        settleUntil(app, () -> withText(screen.body, "The VPN drops every hour") != null && withText(screen.body, "1") != null);
        assertNotNull("the unread answer shows a badge", withText(screen.body, "1"));
        ((View) withText(screen.body, "The VPN drops every hour").getParent().getParent()).performClick();
        settleUntil(app, () -> withText(screen.body, "Please try another server") != null && withText(screen.body, "\u25a4\nPNG") == null);
        assertNotNull(withText(screen.body, "Please try another server"));
        assertNotNull(withText(screen.body, screen.getString(R.string.auth_ticket_attachments)));
        assertNull("the photo's preview replaces its placeholder", withText(screen.body, "\u25a4\nPNG"));
        // Shown, the answer is marked read; back on Settings the tickets row's badge has gone.
        settleUntil(app, () -> AppHost.backend.tickets().get((int) id - 1).get("unread").getAsInt() == 0);
        settings.pause().resume();
        settleUntil(app, () -> ticketsBadge(settings.get()).getVisibility() == View.GONE);
        assertEquals(View.GONE, ticketsBadge(settings.get()).getVisibility());

        // The user answers back: the ticket, read again from the backend, holds the reply.
        withText(screen.body, screen.getString(R.string.auth_reply)).performClick();
        ((EditText) findEditText(screen.body)).setText("It works now, thanks");
        button(screen.body, screen.getString(R.string.fault_send)).performClick();
        settleUntil(app, () -> findEditText(screen.body) == null && withText(screen.body, "It works now, thanks") != null);
        screen.showTickets();
        settleUntil(app, () -> withText(screen.body, "The VPN drops every hour") != null);
        ((View) withText(screen.body, "The VPN drops every hour").getParent().getParent()).performClick();
        settleUntil(app, () -> withText(screen.body, "It works now, thanks") != null);
        assertNotNull(withText(screen.body, "It works now, thanks"));
    }

    @Test
    public void emptyTicketAndAnEleventhFileAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "empty@mail.example");
        AccountManagementActivity screen = open(app, new Intent(app, AccountManagementActivity.class).putExtra("compose", true));
        EditText input = (EditText) findEditText(screen.body);
        button(screen.body, screen.getString(R.string.fault_send)).performClick();
        assertEquals(screen.getString(R.string.auth_ticket_description), input.getError().toString());
        assertFalse(screen.attachmentsLocked);

        // Eleven photos picked at once: they are added one by one, up to ten, and the rest refused.
        Intent eleven = new Intent();
        eleven.setClipData(ClipData.newRawUri("", Uri.fromFile(png(app, "p0.png"))));
        for (int i = 1; i < 11; i++) eleven.getClipData().addItem(new ClipData.Item(Uri.fromFile(png(app, "p" + i + ".png"))));
        attach(screen, eleven, 1);
        settleUntil(app, () -> !screen.uploadStarted);
        assertEquals(10, screen.attachments.size());
        assertEquals(screen.getString(R.string.auth_attachment_limit), ShadowToast.getTextOfLatestToast());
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
