/*
 * J21: a guest's app notices from the Settings row: the list pages through the backend's notices,
 * a row opens its detail and the read receipt reaches the backend; an unknown notice id shows the
 * "unavailable" text; a notice push's notification opens the app through Splash on that notice; the
 * device's push token reaches the backend with the notice fetch.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.ads.AppSettings;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import java.time.Duration;
import java.util.ArrayList;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppNoticesActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        // 25 notices: a first page of 20 and a last one of 5.
        while (AppHost.backend.notices.size() < 25) {
            int id = AppHost.backend.notices.size() + 1;
            AppHost.backend.notices.add(new String[]{String.valueOf(id), "Notice " + id, "Body of notice " + id, String.valueOf(1_700_000_000L + id)});
        }
    }

    @After
    public void tearDown() {
        AppHost.backend.notices.clear(); // the other screens' tests run on a backend without notices
    }

    /** The guest entry through the real splash and Home, which signs the account in to the notices. */
    private void enterAsGuest() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, AppHost.enterAsGuest(app)).setup();
        AppHost.settle(app, 1000);
    }

    /** A quarter second passes for the app (its delayed posts run) while its background work goes on. */
    private void later() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        AppHost.settle(app, 50);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the row that shows text, as a finger on it would. */
    private Intent tap(Activity screen, String text) throws Exception {
        View v = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text + " is shown", v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        return AppHost.settle(app, 2000);
    }

    private int rows(Activity screen) {
        int n = 0;
        for (int id = 1; id <= 25; id++) if (find(screen.getWindow().getDecorView(), "Notice " + id) != null) n++;
        return n;
    }

    @Test
    public void settingsRowListsNoticesPagesToTheEndAndADetailMarksRead() throws Exception {
        enterAsGuest();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        Intent open = tap(settings, settings.getString(R.string.app_notices_title));
        assertEquals(AppNoticesActivity.class.getName(), open.getComponent().getClassName());
        AppNoticesActivity list = Robolectric.buildActivity(AppNoticesActivity.class, open).setup().get();
        for (int i = 0; i < 40 && rows(list) == 0; i++) later();
        assertEquals("the first page", 20, rows(list));
        tap(list, list.getString(R.string.app_notices_more));
        for (int i = 0; i < 40 && rows(list) < 25; i++) later();
        assertEquals("the last page", 25, rows(list));
        assertNull("no more pages", find(list.getWindow().getDecorView(), list.getString(R.string.app_notices_more)));

        Intent detail = tap(list, "Notice 25");
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("25", detail.getStringExtra("notice_id"));
        NoticeDetailActivity shown = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        assertNotNull(find(shown.getWindow().getDecorView(), "Body of notice 25"));
        String account = AppSettings.getPrefString(app, "userid");
        for (int i = 0; i < 40 && !AppHost.backend.noticesRead.getOrDefault(account, java.util.Set.of()).contains("25"); i++) later();
        assertTrue("the read receipt reached the backend", AppHost.backend.noticesRead.get(account).contains("25"));
    }

    @Test
    public void tappingMoreHidesTheMoreRowWhileThePageLoads() throws Exception {
        enterAsGuest();
        AppNoticesActivity list = Robolectric.buildActivity(AppNoticesActivity.class, new Intent(app, AppNoticesActivity.class)).setup().get();
        for (int i = 0; i < 40 && rows(list) == 0; i++) later();
        assertEquals("the first page", 20, rows(list));
        View v = find(list.getWindow().getDecorView(), list.getString(R.string.app_notices_more));
        assertNotNull("the more row is shown", v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        assertNull("the more row gives way to the spinner", find(list.getWindow().getDecorView(), list.getString(R.string.app_notices_more)));
        for (int i = 0; i < 40 && rows(list) < 25; i++) later();
        assertEquals("the last page", 25, rows(list));
    }

    private static Dialog dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d;
        return null;
    }

    @Test
    public void noticePushOpensTheAppThroughSplashOnThatNotice() throws Exception {
        enterAsGuest();
        assertEquals("the push token from the messaging stand-in", FirebaseMessaging.getInstance().getToken().getResult(),
                app.getSharedPreferences("app_notices", 0).getString("push", null));
        // Home shows the newest unread notice by itself; the user closes it.
        for (int i = 0; i < 40 && dialogShowing("Notice 25") == null; i++) later();
        ArrayList<View> close = new ArrayList<>();
        dialogShowing("Notice 25").getWindow().getDecorView().findViewsWithText(close, app.getString(R.string.app_notices_close), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        String account = AppSettings.getPrefString(app, "userid");
        for (int i = 0; i < 40 && !AppHost.backend.noticesRead.getOrDefault(account, java.util.Set.of()).contains("25"); i++) later();
        assertTrue("closing it sends the read receipt", AppHost.backend.noticesRead.get(account).contains("25"));

        Bundle data = new Bundle();
        data.putString("notice_id", "9");
        data.putString("account_id", account);
        data.putString("title", "Notice 9");
        Robolectric.buildService(AppNoticeMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("notice-9", 0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        Robolectric.buildActivity(HomeActivity.class, AppHost.settle(app, 20000)).setup();
        for (int i = 0; i < 40 && dialogShowing("Body of notice 9") == null; i++) later();
        // Not the newest unread (24): the guest entry keeps the open request.
        assertNotNull("the app opens on the pushed notice", dialogShowing("Body of notice 9"));
    }

    @Test
    public void noticeFetchCarriesThePushToken() throws Exception {
        enterAsGuest();
        String account = AppSettings.getPrefString(app, "userid");
        for (int i = 0; i < 40 && AppHost.backend.noticePushTokens.get(account) == null; i++) later();
        assertEquals("the backend has the device's push token", FirebaseMessaging.getInstance().getToken().getResult(), AppHost.backend.noticePushTokens.get(account));
    }

    @Test
    public void unknownNoticeShowsUnavailable() throws Exception {
        NoticeDetailActivity shown = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent(app, NoticeDetailActivity.class).putExtra("notice_id", "999")).setup().get();
        assertNotNull(find(shown.getWindow().getDecorView(), shown.getString(R.string.app_notices_unavailable)));
    }
}
