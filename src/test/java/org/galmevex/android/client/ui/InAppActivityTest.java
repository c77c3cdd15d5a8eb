/*
 * J15, Play in-app purchase: the account screen's recharge button opens InAppActivity when cn_fee
 * is not "yes"; billing connects, a plan is picked and the purchase goes through the billing
 * stand-in, which answers unpaid, so the app takes its own failed path and nothing is bought. On a
 * device without the Play Store billing is unavailable and the subscribe button only asks to wait.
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
import app.account.AccountClickHandler;
import app.ads.AppSettings;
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

    @Test
    public void unpaidPurchaseEndsOnTheFailedPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device has the Play Store, so billing connects.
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
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the unpaid answer ends the purchase", AppSettings.purchaseInProgress);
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
