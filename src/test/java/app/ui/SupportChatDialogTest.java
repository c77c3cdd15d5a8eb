/*
 * J22 from the running home screen of a signed-in user: the chat button opens the support chat,
 * which loads the backend's chat page with the account's chat token; the page talks to the app through its
 * AppBridge (session, close, file upload) and the unread poll brings the badge back on Home.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.account.AuthClient;
import app.ads.AppSettings;
import app.ads.ChatPollManager;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SupportChatDialogTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
    }

    @After
    public void tearDown() {
        ChatPollManager.stopPolling();
        // The process ends: its session client (a static) goes with it.
        AuthClient.getInstance(app).store.prefs.edit().clear().commit();
        AuthClient.instance = null;
    }

    /**
     * A user signs in from the guest's start (splash, then the password login) and is on Home; the
     * chat token the login fetched is dropped, so the chat fetches its own.
     */
    private HomeActivity home() throws Exception {
        AppHost.enterAsGuest(app);
        String email = "chat" + System.nanoTime() + "@support.example";
        AppHost.backend.addAccount(email, "secret1", 30L * 86_400_000L);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.settle(app, 20000)).setup().get();
        AppHost.settle(app, 1000);
        AppSettings.putPrefString(app, "", "chat_token");
        return home;
    }

    /** Taps the chat button and waits until the chat page is loaded; returns the dialog. */
    private SupportChatDialog openChat(HomeActivity home) throws Exception {
        home.findViewById(R.id.fab_chat).performClick();
        SupportChatDialog chat = null;
        for (int i = 0; i < 80 && (chat == null || shadowOf(chat.webView).getLastLoadedUrl() == null); i++) {
            AppHost.settle(app, 100);
            chat = (SupportChatDialog) home.getSupportFragmentManager().findFragmentByTag("home.support.modal");
        }
        assertNotNull("the chat page is loaded", shadowOf(chat.webView).getLastLoadedUrl());
        return chat;
    }

    @Test
    public void chatButtonOpensTheChatPageWithTokenAndTheUnreadPollBadgesHome() throws Exception {
        HomeActivity home = home();
        SupportChatDialog chat = openChat(home);
        String userid = AppSettings.getPrefString(app, "userid");
        String token = AppHost.backend.chatTokens.get(userid);
        assertNotNull("the backend issued a chat token for the account", token);
        String url = shadowOf(chat.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppSettings.getPrefString(app, "api_url") + "/chat/widget/chat.html?brand=galmevex&"));
        assertTrue(url, url.contains("&token=" + token + "&"));
        assertEquals("the token is kept for the next opening", token, AppSettings.getPrefString(app, "chat_token"));

        // The page opens its session with the token and reports it through the bridge.
        WebAppBridge bridge = (WebAppBridge) shadowOf(chat.webView).getJavascriptInterface("AppBridge");
        String sid = AppHost.backend.openChat(token);
        bridge.onSessionInit(sid);
        assertEquals(sid, AppSettings.getPrefString(app, "chat_sid"));

        // Support answers; the page asks to close; the unread poll then brings the count to Home's badge.
        AppHost.backend.supportReply(sid, "Hello, how can we help?");
        bridge.close();
        TextView badge = home.findViewById(R.id.fab_chat_badge);
        for (int i = 0; i < 80 && badge.getVisibility() != View.VISIBLE; i++) AppHost.settle(app, 100);
        assertTrue("the chat is closed", chat.isRemoving() || chat.getActivity() == null);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Opening the chat again clears the badge.
        openChat(home);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void refusedTokenOpensTheChatAsGuest() throws Exception {
        HomeActivity home = home();
        AppSettings.putPrefString(app, "wrong-password", "password");
        String url = shadowOf(openChat(home).webView).getLastLoadedUrl();
        assertFalse(url, url.contains("token="));
        assertEquals("", AppSettings.getPrefString(app, "chat_token"));
    }

    @Test
    public void pageUploadSendsThePickedFileAndAFailedReadSendsNothing() throws Exception {
        HomeActivity home = home();
        SupportChatDialog chat = openChat(home);
        WebAppBridge bridge = (WebAppBridge) shadowOf(chat.webView).getJavascriptInterface("AppBridge");
        ShadowWebView web = shadowOf(chat.webView);

        File file = File.createTempFile("receipt", ".txt");
        Files.write(file.toPath(), "paid 5 USD".getBytes());
        bridge.chooseFile();
        AppHost.settle(app, 200);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.settle(app, 200);
        String sent = "window.tianxunFileChosen('" + Base64.getEncoder().encodeToString("paid 5 USD".getBytes()) + "','"
                + file.getName() + "','application/octet-stream',10)";
        assertEquals(sent, web.getLastEvaluatedJavascript());

        // A file the app cannot read (gone before it is sent) is skipped: the page gets no call.
        bridge.chooseFile();
        AppHost.settle(app, 200);
        pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file.getParent(), "missing.txt"))));
        AppHost.settle(app, 200);
        assertEquals(sent, web.getLastEvaluatedJavascript());
    }
}
