/*
 * J12, account recovery: opened from Login's "forgot password" link by a signed-out user, the form
 * with a contact address, a description and one attached file is sent without a session
 * (support_upload, then ticket_create); the form locks and confirms the address, and the backend
 * holds the ticket. An invalid address sends nothing; a failed send offers the mail app with the
 * description.
 */
package org.galmevex.android.client.auth;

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
import android.widget.PopupMenu;
import app.ads.AppSettings;
import com.google.gson.JsonObject;
import org.galmevex.android.client.ui.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryActivityTest {
    @Test
    public void signedOutRecoveryRequestWithAFileIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        AppSettings.putPrefString(app, "http://127.0.0.1:" + AppHost.PORT, "api_url");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(R.id.txtforget).performClick();
        AccountRecoveryActivity screen = Robolectric.buildActivity(AccountRecoveryActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        screen.email.setText("not-an-address");
        screen.send.performClick();
        assertEquals(screen.getString(R.string.recovery_invalid_email), screen.status.getText().toString());
        assertFalse(screen.busy);

        screen.attach.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(AccountManagementActivityTest.png(app, "receipt.png"))));
        AccountManagementActivityTest.settleUntil(app, () -> screen.attachments.size() == 1);
        assertEquals(1, screen.attachments.size());

        screen.email.setText("lost@mail.example");
        screen.description.setText("I forgot my password");
        screen.send.performClick();
        AccountManagementActivityTest.settleUntil(app, () -> screen.locked);
        assertTrue("the sent request locks the form", screen.locked);
        String banner = screen.getString(R.string.recovery_banner, "lost@mail.example");
        assertNotNull(AccountManagementActivityTest.withText(screen.getWindow().getDecorView(), banner));
        JsonObject ticket = AppHost.backend.tickets().stream().filter(t -> t.get("contact_email").getAsString().equals("lost@mail.example")).findFirst().get();
        JsonObject sent = ticket.getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("I forgot my password", sent.get("content").getAsString());
        assertEquals("receipt.png", sent.getAsJsonArray("attachments").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aFailedSendOffersTheMailApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManagementActivityTest.signIn(app, "mail@mail.example");
        AppSettings.putPrefString(app, "http://127.0.0.1:9", "api_url"); // nothing answers there
        AccountRecoveryActivity screen = Robolectric.buildActivity(AccountRecoveryActivity.class, new Intent(app, AccountRecoveryActivity.class)).setup().get();
        screen.email.setText("mail@mail.example");
        screen.description.setText("Locked out");
        screen.send.performClick();
        AccountManagementActivityTest.settleUntil(app, () -> screen.mail.getVisibility() == View.VISIBLE);
        screen.mail.performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().endsWith("&body=Locked%20out"));
    }
}
