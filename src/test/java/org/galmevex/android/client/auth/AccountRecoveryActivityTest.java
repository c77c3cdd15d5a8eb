/*
 * J12, account recovery: the form with a contact address, a description and one attached file
 * is sent (support_upload, then ticket_create); the form locks and confirms the address. An
 * invalid address sends nothing; a failed send offers the mail app with the description.
 */
package org.galmevex.android.client.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import app.ads.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryActivityTest {
    @Test
    public void recoveryRequestWithAFileIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManagementActivityTest.signIn(app, "lost@mail.example");
        AccountRecoveryActivity screen = Robolectric.buildActivity(AccountRecoveryActivity.class, new Intent(app, AccountRecoveryActivity.class)).setup().get();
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
        assertTrue(screen.attachments.isEmpty());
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
