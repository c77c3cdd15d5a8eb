/*
 * J13 with J7's device-code panel: device A's login panel creates a session, device B (signed in) opens the
 * scanner from Home's settings popup, the camera sees the code's QR image, B allows, and A's poll signs in.
 * The login QR tab's link, opened on a signed-in phone, reaches the same approval. Then the error paths: a malformed code, an expired session, a denial; and the popup's purchase entry per cn_fee.
 * Both devices are this one app, one after the other.
 */
package org.galmevex.android.client.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.account.AuthClient;
import app.ads.AppSettings;
import backend.BackendServer;
import backend.Qr;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.time.Duration;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DeviceQrScannerActivityTest {
    private Application app;
    private BackendServer backend;
    private Intent home;

    @Before
    public void enterAsGuest() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.pointAtBackend(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home = AppHost.enterAsGuest(app);
    }

    @After
    public void endProcess() {
        ZXingScannerView.cameraImage = null;
        AuthClient.getInstance(app).store.prefs.edit().clear().commit();
        AuthClient.instance = null;
    }

    /** Device B signs in with its password and is back on Home. */
    private BackendServer.Account signIn(String email) throws Exception {
        BackendServer.Account account = backend.addAccount(email, "secret1", 30L * 86_400_000L);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        home = AppHost.settle(app, 20000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return account;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + ";";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    /** Runs the main looper for the given app time (the poll waits on it) while background replies come in. */
    private static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(40);
        }
    }

    /** Device A: the login screen's device-code tab, until it shows its code (as ABCD-2345). */
    private LoginActivity deviceCodePanel() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        withText(login.getWindow().getDecorView(), login.getString(R.string.auth_device_code_title)).performClick();
        for (int i = 0; i < 100 && login.qrPanel.codeText.getText().length() == 0; i++) pass(250);
        return login;
    }

    /** The image the camera sees: a QR code of the text (as the device page shows it). */
    private static Bitmap qrImage(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) pixels[y * 240 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    /** Home's settings popup: taps the entry with this label and returns the screen it starts. */
    private Intent popupEntry(int label) throws Exception {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ; // what Home started on its own
        h.settingButton.performClick();
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        ((View) withText(content, h.getString(label)).getParent()).performClick(); // the row
        return AppHost.settle(app, 1000);
    }

    /** Device B's scanner, opened from the popup, looking at image; returns it with the approval it starts (or null). */
    private DeviceQrScannerActivity scan(Bitmap image) throws Exception {
        Intent open = popupEntry(R.string.auth_scan);
        assertEquals(DeviceQrScannerActivity.class.getName(), open.getComponent().getClassName());
        ZXingScannerView.cameraImage = image;
        DeviceQrScannerActivity scanner = Robolectric.buildActivity(DeviceQrScannerActivity.class, open).setup().get();
        pass(500);
        return scanner;
    }

    /** The approval the scanner started for its result (request code 4103), or null. */
    private static ShadowActivity.IntentForResult approvalStarted(DeviceQrScannerActivity scanner) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(scanner).getNextStartedActivityForResult()) != null && started.requestCode != 4103) ;
        return started;
    }

    private DeviceQrApprovalActivity approval(DeviceQrScannerActivity scanner) throws Exception {
        ShadowActivity.IntentForResult started = approvalStarted(scanner);
        assertEquals("ABCD", started.intent.getStringExtra("galmevex_device_code").replaceAll("[A-HJ-NP-Z2-9]{8}", "ABCD"));
        return Robolectric.buildActivity(DeviceQrApprovalActivity.class, started.intent).setup().get();
    }

    /** Waits until the approval sheet shows this text, and returns its view. */
    private static View shown(DeviceQrApprovalActivity approval, int text) throws Exception {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            pass(100);
            found = withText(approval.getApprovalSheet().contentLayout, approval.getString(text));
        }
        assertNotNull(approval.getApprovalSheet().titleView.getText() + " / " + texts(approval.getApprovalSheet().contentLayout), found);
        return found;
    }

    private String code(LoginActivity a) {
        return a.qrPanel.codeText.getText().toString().replace("-", "");
    }

    @Test
    public void scanApproveSignsInTheOtherDevice() throws Exception {
        BackendServer.Account account = signIn("qr@login.example");
        LoginActivity deviceA = deviceCodePanel();
        String code = code(deviceA);
        assertTrue(code, code.matches("[A-HJ-NP-Z2-9]{8}"));

        DeviceQrScannerActivity scanner = scan(qrImage(code));
        DeviceQrApprovalActivity approval = approval(scanner);
        shown(approval, R.string.qr_sheet_allow).performClick();
        for (int i = 0; i < 100 && !approval.isFinishing(); i++) pass(100);
        assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());
        shadowOf(scanner).receiveResult(shadowOf(approval).getResultIntent() == null ? new Intent() : new Intent(app, DeviceQrApprovalActivity.class),
                Activity.RESULT_OK, shadowOf(approval).getResultIntent());
        assertTrue(scanner.isFinishing());

        // A's next poll finds the session consumed, stores the new session and goes on to Home as the account.
        AuthClient.getInstance(app).store.prefs.edit().clear().commit();
        Intent next = null; // the screens started before (the approval screen) are passed over
        for (int i = 0; i < 60 && next == null; i++) {
            pass(500);
            for (Intent n; (n = shadowOf(app).getNextStartedActivity()) != null; )
                if (n.getComponent() != null && n.getComponent().getClassName().equals(HomeActivity.class.getName())) next = n;
        }
        assertNotNull(next);
        assertEquals(account.userid, AppSettings.getPrefString(app, "userid"));
        assertNotNull(AuthClient.getInstance(app).store.loadCredentials());
    }

    @Test
    public void anApprovalLinkWhileSignedOutSignsInThenOpensTheSheet() throws Exception {
        backend.addAccount("link@login.example", "secret1", 30L * 86_400_000L);
        LoginActivity deviceA = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        withText(deviceA.getWindow().getDecorView(), deviceA.getString(R.string.auth_qr_tab)).performClick();
        for (int i = 0; i < 100 && deviceA.passwordPanel.currentSession == null; i++) pass(250);
        String code = deviceA.passwordPanel.currentSession.receipt.getString("code");
        // Device B, signed out, opens the link: the approval screen sends it to Login first.
        AuthClient.getInstance(app).store.prefs.edit().clear().commit();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Robolectric.buildActivity(DeviceQrApprovalActivity.class,
                new Intent(app, DeviceQrApprovalActivity.class).putExtra("device_login_approval_code", code)).setup();
        Intent login = AppHost.settle(app, 2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) b.findViewById(R.id.editEmail)).setText("link@login.example");
        ((EditText) b.findViewById(R.id.editPassword)).setText("secret1");
        b.findViewById(R.id.btnLogin).performClick();
        Intent next = AppHost.settle(app, 20000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home (BaseActivity) hands the code on to the approval sheet.
        Robolectric.buildActivity(HomeActivity.class, next).setup();
        for (int i = 0; i < 20 && (next == null || !next.hasExtra("device_login_approval_code")); i++) next = AppHost.settle(app, 500);
        assertEquals(code, next.getStringExtra("device_login_approval_code"));
        assertNotNull(shown(Robolectric.buildActivity(DeviceQrApprovalActivity.class, next).setup().get(), R.string.qr_sheet_allow));
    }

    @Test
    public void theQrTabsLinkOpensTheApprovalOnASignedInPhone() throws Exception {
        signIn("tab@login.example");
        LoginActivity deviceA = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        withText(deviceA.getWindow().getDecorView(), deviceA.getString(R.string.auth_qr_tab)).performClick();
        for (int i = 0; i < 100 && deviceA.passwordPanel.currentSession == null; i++) pass(250);
        // What the QR image holds, read as the phone's camera reads it: a link the system hands to the approval screen.
        String link = ZXingScannerView.decode(((android.graphics.drawable.BitmapDrawable) deviceA.passwordPanel.qrImage.getDrawable()).getBitmap()).getText();
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(DeviceQrApprovalActivity.class.getName(), target.activityInfo.name);
        DeviceQrApprovalActivity approval = Robolectric.buildActivity(DeviceQrApprovalActivity.class, view.setClassName(app, target.activityInfo.name)).setup().get();
        shown(approval, R.string.qr_sheet_allow).performClick();
        for (int i = 0; i < 100 && !approval.isFinishing(); i++) pass(100);
        assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());
    }

    @Test
    public void aMalformedCodeOpensNothing() throws Exception {
        signIn("bad@login.example");
        // Not a device code (the letter O), and the login QR's link: the scanner keeps looking.
        DeviceQrScannerActivity scanner = scan(qrImage("ABCDEFGO"));
        assertNull(approvalStarted(scanner));
        ZXingScannerView.cameraImage = qrImage("galmevex://device-login?code=" + "0123".repeat(16));
        pass(500);
        assertNull(approvalStarted(scanner));
        assertFalse(scanner.isFinishing());
        // The same code handed straight to the approval screen shows the invalid state.
        DeviceQrApprovalActivity approval = Robolectric.buildActivity(DeviceQrApprovalActivity.class,
                new Intent(app, DeviceQrApprovalActivity.class).putExtra("galmevex_device_code", "ABCDEFGO")).setup().get();
        assertEquals(approval.getString(R.string.auth_device_code_invalid_title), approval.getApprovalSheet().titleView.getText().toString());
    }

    @Test
    public void anExpiredSessionIsShownAsExpired() throws Exception {
        signIn("old@login.example");
        LoginActivity deviceA = deviceCodePanel();
        String code = code(deviceA);
        // Six minutes pass on the server: the 5-minute session is over.
        Qr.age(backend, code, 360_000);
        DeviceQrApprovalActivity approval = approval(scan(qrImage(code)));
        assertNotNull(shown(approval, R.string.auth_device_code_expired));
    }

    @Test
    public void aDenialStopsTheOtherDevice() throws Exception {
        signIn("no@login.example");
        LoginActivity deviceA = deviceCodePanel();
        DeviceQrScannerActivity scanner = scan(qrImage(code(deviceA)));
        DeviceQrApprovalActivity approval = approval(scanner);
        shown(approval, R.string.qr_sheet_deny).performClick();
        for (int i = 0; i < 100 && !approval.isFinishing(); i++) pass(100);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(approval).getResultCode());
        assertTrue(shadowOf(approval).getResultIntent().getBooleanExtra("galmevex_device_code_denied", false));
        // A's poll reads "denied": its panel stops with the hint, and no screen opens.
        pass(4000);
        assertEquals(deviceA.getString(R.string.auth_device_code_expired), deviceA.qrPanel.hintText.getText().toString());
        for (Intent n; (n = shadowOf(app).getNextStartedActivity()) != null; )
            assertNotEquals(HomeActivity.class.getName(), n.getComponent().getClassName());
    }

    @Test
    public void thePopupsPurchaseEntryFollowsCnFee() throws Exception {
        AppSettings.putPrefString(app, "yes", "cn_fee");
        assertEquals(SubscriptionActivity.class.getName(), popupEntry(R.string.setting_recharge).getComponent().getClassName());
        AppSettings.putPrefString(app, "no", "cn_fee");
        assertEquals(InAppActivity.class.getName(), popupEntry(R.string.setting_recharge).getComponent().getClassName());
    }
}
