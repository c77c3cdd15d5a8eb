/*
 * J6 prompts on the running home screen: the e-mail binding prompt (status query, link, cooldowns), the
 * password-setup prompt of an account without a password, the rating prompt after a connect, and the chat badge
 * raised by the periodic chat check.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.account.SessionKey;
import app.ads.AppSettings;
import app.ads.ChatPollManager;
import app.ads.EmailBindManager;
import app.ads.PromptType;
import app.ads.RateDialog;
import app.ads.VpnStateHolder;
import app.relay.V2RayManager;
import backend.BackendServer;
import com.google.android.gms.internal.ads.g20;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.HostVpnBuilder.class)
public class HomePromptsTest {
    private Application app;
    private SSLSocketFactory hostDefault;
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        hostDefault = HomeActivityTest.trustExampleHosts();
    }

    @After
    public void tearDown() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
        if (EmailBindManager.bindDialog != null) EmailBindManager.bindDialog.dismiss();
        daysLater(0);
        // The engine is process-wide: a test that ended connected would leave it running for the next.
        if (V2RayManager.coreController.getIsRunning()) V2RayManager.coreController.stopLoop();
    }

    /**
     * A new account signed in through the login handler (prepared by before) and Home as the app opens it;
     * the host gives the resumed screen window focus, as Android does.
     */
    private HomeActivity signedInHome(java.util.function.Consumer<BackendServer.Account> before) throws Exception {
        account = AccountManagementActivityTest.signIn(app, "p" + UUID.randomUUID() + "@mail.example");
        before.accept(account);
        Intent next = AppHost.settle(app, 5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().windowFocusChanged(true).get();
    }

    /** The e-mail prompt once the status query answered (null: none within 6 s). */
    private AlertDialog emailPrompt() throws Exception {
        for (int i = 0; i < 60 && (EmailBindManager.bindDialog == null || !EmailBindManager.bindDialog.isShowing()); i++) AppHost.settle(app, 100);
        return EmailBindManager.bindDialog != null && EmailBindManager.bindDialog.isShowing() ? EmailBindManager.bindDialog : null;
    }

    /** The password-setup prompt among the shown dialogs (null: none). */
    private AlertDialog passwordPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AccountManagementActivityTest.withText(d.getWindow().getDecorView(), app.getString(R.string.auth_password_setup_prompt)) != null) return (AlertDialog) d;
        }
        return null;
    }

    private long emailPauseDays() {
        String until = VpnStateHolder.cooldownInstance.getCooldownStore(app).a.getString(g20.e(PromptType.EMAIL, account.userid));
        return Math.round((Long.parseLong(until) - System.currentTimeMillis()) / 86_400_000.0);
    }

    /** The cooldown store's clock moved on by the given days (0: the real clock again). */
    private void daysLater(int days) {
        VpnStateHolder.cooldownInstance.getCooldownStore(app).b = () -> System.currentTimeMillis() + days * 86_400_000L;
    }

    /** The next start of the app: a new process (its per-run check list is empty) opens Home. */
    private HomeActivity restart() {
        EmailBindManager.seenEmails.clear();
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().windowFocusChanged(true).get();
    }

    @Test
    public void emailPromptLinksAnAddressToTheAccount() throws Exception {
        signedInHome(a -> { });
        assertNull("a newly seen account is asked one day later", emailPrompt());
        daysLater(1);
        restart();
        AlertDialog prompt = emailPrompt();
        assertNotNull("an account without an e-mail address is asked to link one", prompt);
        View root = prompt.getWindow().getDecorView();
        assertNotNull(AccountManagementActivityTest.withText(root, app.getString(R.string.email_link_title)));
        View link = AccountManagementActivityTest.withText(root, app.getString(R.string.email_link_now));
        link.performClick(); // an empty address is refused on the spot
        assertEquals(View.VISIBLE, AccountManagementActivityTest.withText(root, app.getString(R.string.email_enter_address)).getVisibility());
        HomeActivityTest.find(root, EditText.class).setText("me@home.example");
        link.performClick();
        for (int i = 0; i < 40 && prompt.isShowing(); i++) AppHost.settle(app, 100);
        assertFalse("the dialog closes after the send", prompt.isShowing());
        assertEquals("me@home.example", AppHost.backend.email.bound.get(account.userid));
        assertEquals("after a send the prompt pauses 30 days (from the day moved on)", 31, emailPauseDays());
    }

    @Test
    public void emailPromptWaitsOutItsCooldownAndSkipsConfirmedAddresses() throws Exception {
        signedInHome(a -> { });
        assertNull(emailPrompt());
        daysLater(1);
        restart();
        AlertDialog prompt = emailPrompt();
        assertNotNull(prompt);
        AccountManagementActivityTest.withText(prompt.getWindow().getDecorView(), app.getString(R.string.email_remind_7)).performClick();
        AppHost.settle(app, 300);
        assertFalse(prompt.isShowing());
        assertEquals(8, emailPauseDays());
        daysLater(7); // within the pause: no prompt
        restart();
        assertNull(emailPrompt());
        daysLater(9); // after it: asked again
        restart();
        assertNotNull(emailPrompt());
        EmailBindManager.bindDialog.dismiss();

        // An account whose bound address is confirmed is not asked.
        signedInHome(a -> { AppHost.backend.email.bound.put(a.userid, "ok@home.example"); AppHost.backend.email.confirmed.add(a.userid); });
        assertNull(emailPrompt());
        daysLater(11);
        restart();
        assertNull(emailPrompt());
    }

    @Test
    public void passwordPromptOpensPasswordSetupForAnAccountWithoutPassword() throws Exception {
        signedInHome(a -> a.password = ""); // as a social sign-in leaves it
        for (int i = 0; i < 60 && passwordPrompt() == null; i++) AppHost.settle(app, 100);
        AlertDialog prompt = passwordPrompt();
        assertNotNull("the server's password_mode is \"set\": the prompt shows", prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent opened = AppHost.settle(app, 2000);
        assertEquals(AccountManagementActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("password_setup", false));
    }

    @Test
    public void passwordPromptStaysAwayWhenTheAccountHasAPassword() throws Exception {
        signedInHome(a -> { });
        String key = SessionKey.buildSessionKey(app);
        for (int i = 0; i < 60 && !SessionKey.pendingRequests.contains(key); i++) AppHost.settle(app, 100);
        assertTrue("the check ran", SessionKey.pendingRequests.contains(key));
        assertNull(passwordPrompt());
    }

    @Test
    public void ratingPromptShowsOnceConnectedWhileOnline() throws Exception {
        AppHost.backend.rating = "True"; // the login reply's switch
        HomeActivity home;
        try {
            home = Robolectric.buildActivity(HomeActivity.class, AppHost.enterAsGuest(app)).setup().get();
        } finally {
            AppHost.backend.rating = "False";
        }
        AppHost.settle(app, 1000);
        AppSettings.ratingPromptPending = true;
        HomeActivityTest.connect(app, home);
        RateDialog prompt = null;
        for (int i = 0; i < 40 && prompt == null; i++) {
            AppHost.settle(app, 100);
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof RateDialog && d.isShowing()) prompt = (RateDialog) d;
        }
        assertNotNull("connected and online (google.com resolves): the rating prompt shows", prompt);
        assertNotNull(AccountManagementActivityTest.withText(prompt.getWindow().getDecorView(), app.getString(R.string.rating_title)));
        assertFalse("the prompt is raised once", AppSettings.ratingPromptPending);
    }

    @Test
    public void periodicChatCheckBadgesHomeWithTheUnreadCount() throws Exception {
        // A chat session from an earlier chat (the page reported its sid); Home schedules the periodic check.
        String sid = AppHost.backend.openChat("t" + UUID.randomUUID());
        AppSettings.putPrefString(app, sid, "chat_sid");
        AppSettings.putPrefString(app, "http://127.0.0.1:" + AppHost.PORT, "chat_poll_base");
        // The host's start of WorkManager (on a device the manifest's startup provider runs it at process start).
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(), new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.enterAsGuest(app)).setup().get();
            AppHost.settle(app, 500);
            ChatPollManager.stopPolling(); // only the periodic check polls from here
            WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("tianxun_chat_check").get().get(0);
            assertEquals(WorkInfo.State.ENQUEUED, work.getState());
            TextView badge = home.findViewById(R.id.fab_chat_badge);
            assertEquals(View.GONE, badge.getVisibility());

            AppHost.backend.supportReply(sid, "We have answered your question.");
            // The host's part: the system's job scheduler starts the due work.
            WorkManagerImpl.getInstance(app).startWork(work.getId().toString());
            for (int i = 0; i < 50 && badge.getVisibility() != View.VISIBLE; i++) AppHost.settle(app, 100);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("1", badge.getText().toString());
            assertNotNull("the unread notification is up", shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(ChatPollManager.NOTIFICATION_ID));
        } finally {
            AppSettings.putPrefString(app, "", "chat_sid");
            ChatPollManager.stopPolling();
            ChatPollManager.unreadCount = 0;
            WorkManagerImpl.setDelegate(null);
        }
    }
}
