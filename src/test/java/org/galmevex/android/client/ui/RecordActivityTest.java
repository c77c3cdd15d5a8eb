/*
 * J16, recharge history: a signed-in account with a recharge opens its records from the account
 * page; RecordActivity asks recharge_record (enc=1) and lists the decrypted rows. An account
 * without recharges gets the empty-history text.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.AppSettings;
import backend.BackendServer;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.AccountManagementActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    @Test
    public void rechargeShowsInTheRecordList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = AccountManagementActivityTest.signIn(app, "rec@mail.example");
        AppHost.backend.recharge(account, "Monthly", 30);

        AccountManagementActivity page = Robolectric.buildActivity(AccountManagementActivity.class,
                new Intent(app, AccountManagementActivity.class)).setup().get();
        ((View) AccountManagementActivityTest.withText(page.body, page.getString(R.string.charge_record)).getParent()).performClick();
        Intent open = AppHost.settle(app, 2000);
        assertNotNull("the record row opens the history", open);
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());

        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            AppHost.settle(app, 100);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Monthly", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals(account.records.get(0)[1], ((TextView) list.getChildAt(0).findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void noRechargeShowsTheEmptyHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManagementActivityTest.signIn(app, "none@mail.example");
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, new Intent(app, RecordActivity.class)).setup().get();
        for (int i = 0; i < 100 && records.getTvStatusMessage().getVisibility() != View.VISIBLE; i++) AppHost.settle(app, 100);
        assertEquals(records.getString(R.string.record_empty), records.getTvStatusMessage().getText().toString());
        assertEquals(0, ((RecyclerView) records.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void aFailedLoadShowsTheEmptyHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app); // a fresh process: the device is not enrolled
        AppSettings.putPrefString(app, "http://127.0.0.1:1", "api_url"); // nothing listens there; an unenrolled device asks it directly
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, new Intent(app, RecordActivity.class)).setup().get();
        for (int i = 0; i < 100 && records.getLaAnimation().getVisibility() != View.INVISIBLE; i++) AppHost.settle(app, 100);
        assertEquals(View.VISIBLE, records.getTvStatusMessage().getVisibility());
        assertEquals(records.getString(R.string.record_empty), records.getTvStatusMessage().getText().toString());
    }
}
