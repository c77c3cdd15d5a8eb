/*
 * Handles taps on the subscription screen by changing state on the owning SubscriptionActivity and
 * asking it to refresh. Each listener carries an action code fixed at construction, and onClick
 * switches on it. Most codes either set the activity's payment method and currency and then call
 * updateModeVisuals and updatePrices, or set the selected plan index and call updatePlanVisuals.
 * Both kinds of action end by writing the selected plan's price text into the price view. Code 7
 * instead joins the stored api_url preference with a plan path chosen by the current payment
 * method, and passes the result to openCheckout.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import org.galmevex.android.client.ui.SubscriptionActivity;

import app.billing.SubscriptionPlan;
import app.ads.AppSettings;

/**
 * Click handler for the subscription screen; {@link #mode} picks a payment method,
 * a plan, or opens the checkout page for the current selection.
 */
public final class SubscriptionClickListener implements View.OnClickListener {

    /**
     * Action code for this listener. It is separate from the activity's payment method, even
     * though both are called mode, and the two use different numbers: code 0 selects payment
     * method 2.
     */
    public final int mode;
    public final SubscriptionActivity activity;

    /**
     * Both arguments are stored as given, with no range check, so a code outside 0 to 11 reaches
     * the default branch when the view is clicked.
     */
    public SubscriptionClickListener(SubscriptionActivity activity2, int i) {
        this.mode = i;
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        SubscriptionActivity activity2 = this.activity;
        // Codes 0 to 3, 5, 6 and 11 select payment methods 2 to 5, 6, 7 and 0. Code 4 and codes 8
        // to 10 select plans 3, 2, 1 and 0. Code 7 opens checkout, and any other code selects
        // payment method 1.
        switch (i) {
            case 0:
                activity2.mode = 2;
                // The currency is assigned before updatePrices is called, so that call runs with
                // the new value. The price text is read only after that call.
                activity2.updateModeVisuals();
                activity2.currency = "USD";
                activity2.updatePrices();
                // A payment-method change leaves selectedPlan as it was, so the label shows the
                // price of the same plan.
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 1:
                activity2.mode = 3;
                activity2.updateModeVisuals();
                activity2.currency = "USD";
                activity2.updatePrices();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 2:
                activity2.mode = 4;
                activity2.updateModeVisuals();
                activity2.currency = "USD";
                activity2.updatePrices();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 3:
                activity2.mode = 5;
                activity2.updateModeVisuals();
                activity2.currency = "USD";
                activity2.updatePrices();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 4:
                // Selecting a plan leaves the mode and currency unchanged and does not call
                // updatePrices. Only the plan visuals and the price label are refreshed.
                activity2.selectedPlan = 3;
                activity2.updatePlanVisuals();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 5:
                activity2.mode = 6;
                activity2.updateModeVisuals();
                activity2.currency = "USD";
                activity2.updatePrices();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 6:
                activity2.mode = 7;
                activity2.updateModeVisuals();
                activity2.currency = "USD";
                activity2.updatePrices();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 7:
                {
                    ArrayList list = activity2.plans;
                    // If the plan list is empty, a checkout tap does nothing.
                    if (list.size() > 0) {
                        // The activity's current payment method chooses the path getter here, not
                        // this listener's code. For example, mode 3 with selectedPlan 1 opens
                        // api_url followed by getCheckoutPath3() of the second plan. A mode
                        // outside 0 to 7 matches no branch, so nothing opens.
                        int i2 = activity2.mode;
                        // Each payment method has its own checkout path, appended to the API base URL
                        if (i2 == 0) {
                            Context applicationContext = activity2.getApplicationContext();
                            // The base URL and the path are joined by plain concatenation, so any
                            // separator between them must already be in one of the two strings.
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath0());
                        } else if (i2 == 1) {
                            Context applicationContext = activity2.getApplicationContext();
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath1());
                        } else if (i2 == 2) {
                            Context applicationContext = activity2.getApplicationContext();
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath2());
                        } else if (i2 == 3) {
                            Context applicationContext = activity2.getApplicationContext();
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath3());
                        } else if (i2 == 4) {
                            Context applicationContext = activity2.getApplicationContext();
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath4());
                        } else if (i2 == 5) {
                            Context applicationContext = activity2.getApplicationContext();
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath5());
                        } else if (i2 == 6) {
                            Context applicationContext = activity2.getApplicationContext();
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath6());
                        } else if (i2 == 7) {
                            Context applicationContext = activity2.getApplicationContext();
                            activity2.openCheckout(AppSettings.getPrefString(applicationContext, "api_url") + ((SubscriptionPlan) list.get(activity2.selectedPlan)).getCheckoutPath7());
                        }
                    }
                    return;
                }
            case 8:
                activity2.selectedPlan = 2;
                activity2.updatePlanVisuals();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 9:
                activity2.selectedPlan = 1;
                activity2.updatePlanVisuals();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 10:
                // Code 10 selects the first plan, at index 0.
                activity2.selectedPlan = 0;
                activity2.updatePlanVisuals();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            case 11:
                // Code 11 selects payment method 0, whose checkout uses getCheckoutPath0().
                activity2.mode = 0;
                activity2.updateModeVisuals();
                activity2.currency = "USD";
                activity2.updatePrices();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
            default:
                // This branch is reached by any code not listed above, including negative codes
                // and codes of 12 or more. It selects payment method 1 and is the only branch that
                // sets the currency to YEN.
                activity2.mode = 1;
                activity2.updateModeVisuals();
                activity2.currency = "YEN";
                activity2.updatePrices();
                activity2.getPriceView().setText(((SubscriptionPlan) activity2.plans.get(activity2.selectedPlan)).getPriceText());
                return;
        }
    }
}
