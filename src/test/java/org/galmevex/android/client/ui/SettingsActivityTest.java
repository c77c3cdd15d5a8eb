/*
 * J17: the settings screen, opened as the settings popup's entry opens it, shows its seven rows.
 * (Home's settings popup waits on the QR scanner screen; HomeMenuClickListener_parked.java.)
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
