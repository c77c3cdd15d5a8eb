/*
 * J14, web-pay subscription: the account screen's recharge button opens SubscriptionActivity when
 * the login reply's cn_fee is "yes"; the four plans and eight payment methods come from the product list
 * Home stores, checkout opens api_url plus the plan's path in the browser (the provider's page: unpaid),
 * and the return asks to confirm. A signed-out user gets the login sheet, whose register row opens the
 * sign-up.
 */
package org.galmevex.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.account.AccountClickHandler;
import app.ads.AppSettings;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.AccountManagementActivityTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private Application app;
    private final String api = "http://127.0.0.1:" + AppHost.PORT;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
        AppHost.backend.cnFee = "yes"; // the login reply routes the recharge to web pay
        try {
            AccountManagementActivityTest.asGuest(app);
        } finally {
            AppHost.backend.cnFee = "";
        }
    }

    /** The recharge button's handler on the account screen, as the app opens the purchase screen. */
    private ActivityController<SubscriptionActivity> open() {
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).get();
        new AccountClickHandler(account, 0).onClick(null);
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SubscriptionActivity.class, next).setup();
    }

    @Test
    public void checkoutOpensThePlansPaymentPageAndAsksToConfirmOnReturn() throws Exception {
        AppSettings.putPrefString(app, "yes", "login");
        // A browser on the device takes http links.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(api + "/pay/bitpay?plan=x1"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        ActivityController<SubscriptionActivity> c = open();
        SubscriptionActivity s = c.get();
        assertEquals("1 Month", s.getMonthTitle().getText().toString());
        assertEquals("12 Months", s.getYearTitle().getText().toString());
        assertEquals("12 Months / 39.99 USD", s.getTotalPriceView().getText().toString());

        s.findViewById(R.id.layQuarterSubscription).performClick();
        s.findViewById(R.id.lay_bitpay).performClick();
        assertEquals("3 Months / 12.99 USD", s.getTotalPriceView().getText().toString());
        s.findViewById(R.id.btnSubscription).performClick();

        Intent opened = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(api + "/pay/bitpay?plan=x1", opened.getDataString());
        // The payment provider's page the browser shows: the order, unpaid.
        String page = new String(new java.net.URL(opened.getDataString()).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("3 Months / 12.99 USD by bitpay") && page.contains("not paid"));

        c.pause().stop().restart().start().resume();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.confirm_payment), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signedOutUserIsAskedToLogInAndRegisterOpensSignUp() {
        AppSettings.putPrefString(app, "no", "login");
        SubscriptionActivity s = open().get();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AccountManagementActivityTest.withText(sheet, app.getString(R.string.str_bottom_login)));
        AccountManagementActivityTest.withText(sheet, app.getString(R.string.str_bottom_reg)).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
