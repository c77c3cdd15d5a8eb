/*
 * J25: when no API host answers, the splash's fault look offers the fault report; the report goes to
 * the report desk (reports.example, served on loopback over TLS) and the form shows its ticket. A
 * bad address is stopped in the form; a desk that cannot be reached gives the failed status. A
 * sign-in that reaches no API host shows the contact dialog, whose button opens the same report.
 */
package app.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.account.SessionRouter;
import app.ads.AppSettings;
import app.ads.ConnectFailure;
import app.ads.FaultDialog;
import app.apilist.ApiListManager;
import backend.BackendServer;
import backend.ChatService;
import java.io.FileWriter;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.SplashActivity;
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

@RunWith(RobolectricTestRunner.class)
public class FaultReporterTest {
    /** The report desk: the replacement backend on 127.0.0.1:443 (reports.example in the test hosts file). */
    static BackendServer desk;
    /** The host's own TLS sockets, and those that also trust the desk's certificate (the test's trust store). */
    static SSLSocketFactory hostDefault, hostTrust;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        if (hostDefault == null) hostDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        if (desk == null) {
            // A certificate for the desk's name; the JVM trusts it for this test run.
            desk = new BackendServer();
            hostTrust = desk.serveTls("127.0.0.1", 443, "reports.example").getSocketFactory();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(hostTrust);
    }

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
    }

    /** The splash with no API host answering, then its report button: returns the report form. */
    private Dialog reportForm() throws Exception {
        app.getSharedPreferences("galmevex_onboarding", 0).edit().putString("seen_marketing_version_v1", "20.22.3").commit();
        try (FileWriter out = new FileWriter(ApiListManager.INSTANCE.getApiListFile(app))) {
            out.write("{\"api_list\":{\"127.0.0.2\":\"\"}}"); // a loopback address where nothing listens
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        for (int i = 0; i < 80 && !SessionRouter.probeJob.isCompleted(); i++) AppHost.settle(app, 500);
        AppHost.settle(app, 500);
        splash.findViewById(R.id.fault_form).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The view of the form showing the text (or hint) of the string resource. */
    private <T extends TextView> T view(View root, int text) {
        if (root instanceof TextView && (app.getString(text).equals(String.valueOf(((TextView) root).getText()))
                || app.getString(text).equals(String.valueOf(((TextView) root).getHint())))) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Types the address, sends and waits for the desk's answer; returns the form's status text. */
    private String send(Dialog form, String email) throws Exception {
        View root = form.getWindow().getDecorView();
        view(root, R.string.fault_contact_email).setText(email);
        view(root, R.string.fault_send).performClick();
        TextView status = view(root, R.string.fault_sending);
        for (int i = 0; i < 100 && status.getText().toString().equals(app.getString(R.string.fault_sending)); i++) AppHost.settle(app, 100);
        return status.getText().toString();
    }

    @Test
    public void theEmailWayWithoutAMailAppClosesTheConfirmInsteadOfCrashing() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        org.robolectric.Shadows.shadowOf(app).checkActivities(true); // no installed app handles mailto:
        FaultReporter.showEmailConfirm(host, ConnectFailure.API, "body");
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(org.robolectric.Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void splashFaultLookSendsTheReportAndShowsItsTicket() throws Exception {
        Dialog form = reportForm();
        assertNotNull("the report starts with the start-up description", view(form.getWindow().getDecorView(), R.string.fault_default_description));
        int before = desk.chat.reports.size();
        String status = send(form, "mia@mail.example");
        assertEquals(before + 1, desk.chat.reports.size());
        ChatService.Report report = desk.chat.reports.values().stream().reduce((first, last) -> last).get();
        assertTrue(report.ticket, report.ticket.matches("TK-F-[0-9A-F]{26}"));
        assertEquals(app.getString(R.string.fault_received) + "\n" + report.ticket + "\n" + app.getString(R.string.fault_received_next_steps), status);
        assertEquals("mia@mail.example", report.email);
        assertTrue(report.body, report.body.startsWith(app.getString(R.string.fault_default_description)) && report.body.contains("Scenario: "));
    }

    @Test
    public void badAddressStaysInTheFormAndAnUnreachableDeskShowsTheFailure() throws Exception {
        Dialog form = reportForm();
        View root = form.getWindow().getDecorView();
        view(root, R.string.fault_contact_email).setText("not-an-address");
        view(root, R.string.fault_send).performClick();
        assertEquals(View.VISIBLE, view(root, R.string.fault_invalid_email).getVisibility());
        assertNull("nothing is sent", view(root, R.string.fault_sending));

        // The desk is down: the form says the report failed and offers the send again and the e-mail way.
        desk.stop();
        desk = null;
        assertEquals(app.getString(R.string.fault_failed), send(form, "mia@mail.example"));
        assertTrue(view(root, R.string.fault_send).isEnabled());
        assertEquals(View.VISIBLE, view(root, R.string.fault_email_button).getVisibility());
    }

    @Test
    public void contactDialogOfAFailedSignInOpensTheReportForTheApiScenario() throws Exception {
        // A guest on Home signs in while no API host answers any more.
        AppHost.enterAsGuest(app);
        try (FileWriter out = new FileWriter(ApiListManager.INSTANCE.getApiListFile(app))) {
            out.write("{\"api_list\":{\"127.0.0.2\":\"\"}}");
        }
        AppSettings.putPrefString(app, "http://127.0.0.2:3306", "api_url");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText("mia@mail.example");
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof FaultDialog); i++) AppHost.settle(app, 200);
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fault_api), ((TextView) contact.findViewById(R.id.confirmBody)).getText().toString());
        contact.findViewById(R.id.btn_contact).performClick();
        assertNotNull(view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.fault_default_api_description));
    }
}
