/*
 * J17: the settings screen, opened as the settings popup's entry opens it, shows its seven rows; share and
 * update use the login reply's share_url and update_url_user.
 * (Home's settings popup waits on the QR scanner screen; HomeMenuClickListener_parked.java.)
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.ui.AccountShareViewTest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void shareAndUpdateRowsUseTheLinksOfTheLoginReply() throws Exception {
        AppHost.backend.shareUrl = "{\"title\":\"Galmevex VPN\",\"text\":\"Try it: https://share.example/app\"}";
        AppHost.backend.updateUrlUser = "https://downloads.example/latest.apk";
        try {
            org.galmevex.android.client.auth.AccountManagementActivityTest.asGuest(app);
        } finally {
            AppHost.backend.shareUrl = AppHost.backend.updateUrlUser = "";
        }
        Intent update = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://downloads.example/latest.apk"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo(); // a browser on the device
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(update, browser);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        View root = settings.getWindow().getDecorView();
        AccountShareViewTest.rowOf(root, settings.getString(R.string.setting_share)).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Galmevex VPN", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try it: https://share.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
        AccountShareViewTest.rowOf(root, settings.getString(R.string.setting_update)).performClick();
        assertEquals("https://downloads.example/latest.apk", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsShowsItsRows() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        List<String> shown = new ArrayList<>();
        texts(settings.getWindow().getDecorView(), shown);
        for (int row : new int[]{R.string.auth_account_management, R.string.setting_share, R.string.setting_update,
                R.string.vpn_settings_title, R.string.auth_my_tickets, R.string.journal_title, R.string.app_notices_title}) {
            assertTrue(settings.getString(row) + " in " + shown, shown.contains(settings.getString(row)));
        }
    }
}
