/*
 * J26: the chat screen (declared, opened by nothing in the main version) shows the support chat over
 * itself, the chat page loading from the app's API base; closing the chat closes the screen.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import androidx.fragment.app.DialogFragment;
import app.ads.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    public void opensTheSupportChatAndClosesWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        AppSettings.putPrefString(app, "http://127.0.0.1:" + AppHost.PORT, "api_url");
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup().get();
        AppHost.settle(app, 500);
        DialogFragment chat = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("home.support.modal");
        assertTrue(chat.getDialog().isShowing());
        WebView page = chat.getDialog().findViewById(R.id.webViewChat);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + AppHost.PORT + "/chat/widget/chat.html?brand=galmevex"));
        chat.dismiss();
        AppHost.settle(app, 200);
        assertTrue(screen.isFinishing());
    }
}
