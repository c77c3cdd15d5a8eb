/*
 * J15, Play in-app purchase: the account screen's recharge button opens InAppActivity when cn_fee
 * is not "yes"; billing connects, a plan is picked and the purchase goes through the billing
 * stand-in: unpaid, nothing is bought and nothing is sent; paid (set here), the consumed purchase
 * is verified at api.example, which extends the account, and the screen says so. On a device without the Play Store billing
 * is unavailable and the subscribe button only asks to wait.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;
import app.account.AccountClickHandler;
import app.ads.AppSettings;
import backend.BackendServer;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.galmevex.android.client.auth.AccountManagementActivityTest;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    /** The account screen's recharge button opens the in-app screen (cn_fee "no"); the screen as the user sees it. */
    private static InAppActivity open(Application app) throws Exception {
        AppHost.pointAtBackend(app);
        AppSettings.putPrefString(app, "no", "cn_fee");
        AppSettings.putPrefString(app, "yes", "login");
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).get();
        new AccountClickHandler(account, 0).onClick(null);
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), next.getComponent().getClassName());
        InAppActivity screen = Robolectric.buildActivity(InAppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** On a device with the Play Store (billing connects): the second plan picked and bought. */
    private static InAppActivity buyPlan2(Application app) throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        InAppActivity screen = open(app);
        assertEquals(Boolean.TRUE, screen.getSubscriptionState().getValue()); // billing connected
        assertTrue(screen.getPager().getAdapter().getCount() > 0);
        screen.findViewById(R.id.llmainPlan2).performClick();
        assertEquals(1, screen.getSelectedPlan());
        screen.findViewById(R.id.btnSubscription).performClick();
        assertTrue(AppSettings.purchaseInProgress);
        return screen;
    }

    @Test
    public void unpaidPurchaseSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = AccountManagementActivityTest.signIn(app, "nopay@mail.example");
        buyPlan2(app);
        AppHost.settle(app, 1000);
        assertFalse("nothing goes to be verified", AppSettings.requestInProgress);
        assertTrue(account.records.isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedAndExtendsTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = AccountManagementActivityTest.signIn(app, "buyer@mail.example");
        long until = account.expiresAt;
        AppSettings.setLoadTime(app, 1L);
        SSLSocketFactory hostDefault = AppHost.trustTls("127.0.0.6", "api.example");
        o4.c_2.paid = true;
        try {
            InAppActivity screen = buyPlan2(app);
            for (int i = 0; i < 100 && account.records.isEmpty(); i++) AppHost.settle(app, 100);
            assertEquals("org.speedtest.ios.month", account.records.get(0)[0]);
            assertTrue(account.expiresAt >= until + 30 * 86_400_000L);
            // The accepted reply makes Home reload the account on its next start.
            for (int i = 0; i < 50 && app.getSharedPreferences("redgatev2ray", 0).getLong("loadTime", 1L) != 0L; i++) AppHost.settle(app, 100);
            assertEquals(0L, app.getSharedPreferences("redgatev2ray", 0).getLong("loadTime", 1L));
            TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(screen.getString(R.string.subscription_restart), message.getText().toString());

            // A purchase the store did not make is refused.
            screen.verifyPurchase(new JSONObject().put("productId", "org.speedtest.ios.month").put("purchaseToken", "made-up")
                    .put("userid", account.userid));
            AppHost.settle(app, 1000);
            assertEquals(1, account.records.size());
        } finally {
            o4.c_2.paid = false;
            HttpsURLConnection.setDefaultSSLSocketFactory(hostDefault);
        }
    }

    @Test
    public void withoutThePlayStoreBillingIsUnavailableAndNoPurchaseStarts() throws Exception {
        InAppActivity screen = open(RuntimeEnvironment.getApplication());
        assertEquals(Boolean.FALSE, screen.getSubscriptionState().getValue());
        screen.findViewById(R.id.btnSubscription).performClick();
        assertFalse(AppSettings.purchaseInProgress);
        assertEquals(screen.getString(R.string.str_wait), ShadowToast.getTextOfLatestToast());
    }
}
