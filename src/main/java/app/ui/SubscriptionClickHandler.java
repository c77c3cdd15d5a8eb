/*
 * Handles taps on the subscription screen, with one listener per button told apart by its action
 * code. Most codes pick a payment method: they store an index in selectedPaymentIndex, refresh the
 * check marks, clear currency and rebind the product prices. Codes 4, 8, 9 and 10 pick a plan
 * through selectedPlanIndex and refresh the plan backgrounds. Both kinds end by showing the chosen
 * plan's price detail, while code 7 opens the checkout page for the current plan and method.
 */
package app.ui;

import android.view.View;

import app.ads.AppSettings;
import org.galmevex.android.client.ui.SubscriptionActivity;

public final class SubscriptionClickHandler
        implements View.OnClickListener {
    public final SubscriptionActivity activity;
    /**
     * Mapping: 11 sets payment 0, default 1, 0 sets 2, 1 sets 3, 2 sets 4, 3 sets 5, 5 sets 6, 6
     * sets 7; 10, 9, 8 and 4 set plans 0 to 3; 7 opens checkout.
     */
    public final int action;
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.selectedPaymentIndex = 2;
                activity.updatePaymentChecks();
                // Currency is empty when bindProductPrices runs, so the rebinding never sees the
                // previous method's currency.
                activity.currency = "";
                activity.bindProductPrices();
                // Requires products to hold an entry at selectedPlanIndex: with plan 3 selected,
                // the list needs at least four items.
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 1:
                activity.selectedPaymentIndex = 3;
                activity.updatePaymentChecks();
                activity.currency = "";
                activity.bindProductPrices();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 2:
                activity.selectedPaymentIndex = 4;
                activity.updatePaymentChecks();
                activity.currency = "";
                activity.bindProductPrices();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 3:
                activity.selectedPaymentIndex = 5;
                activity.updatePaymentChecks();
                activity.currency = "";
                activity.bindProductPrices();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 4:
                // A plan change leaves the payment choice and the currency as they are; it only
                // refreshes the plan rows before updating the total.
                activity.selectedPlanIndex = 3;
                activity.updatePlanBackgrounds();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 5:
                activity.selectedPaymentIndex = 6;
                activity.updatePaymentChecks();
                activity.currency = "";
                activity.bindProductPrices();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 6:
                activity.selectedPaymentIndex = 7;
                activity.updatePaymentChecks();
                activity.currency = "";
                activity.bindProductPrices();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 7:
                // The checkout URL is the stored api_url followed by the selected plan's check URL
                // for the method. Each index 0 through 7 picks its own getter, in the order of
                // this chain. With no products, or an index outside 0 to 7, nothing opens.
                if (activity.products.size() > 0 &&
                    activity.selectedPaymentIndex == 0) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlStripeCard());
                } else if (activity.products.size() > 0 &&
                        activity.selectedPaymentIndex == 1) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlAlipay());
                } else if (activity.products.size() > 0 &&
                        activity.selectedPaymentIndex == 2) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlPaypal());
                } else if (activity.products.size() > 0 &&
                        activity.selectedPaymentIndex == 3) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlBitpay());
                } else if (activity.products.size() > 0 &&
                        activity.selectedPaymentIndex == 4) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlWechatpay());
                } else if (activity.products.size() > 0 &&
                        activity.selectedPaymentIndex == 5) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlDana());
                } else if (activity.products.size() > 0 &&
                        activity.selectedPaymentIndex == 6) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlApplepay());
                } else if (activity.products.size() > 0 &&
                        activity.selectedPaymentIndex == 7) {
                    activity.openUrl(AppSettings.getPrefString(activity.getApplicationContext(), "api_url")
                            + activity.products
                            .get(activity.selectedPlanIndex).getCheckUrlGooglepay());
                }
                break;
            case 8:
                activity.selectedPlanIndex = 2;
                activity.updatePlanBackgrounds();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 9:
                activity.selectedPlanIndex = 1;
                activity.updatePlanBackgrounds();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 10:
                activity.selectedPlanIndex = 0;
                activity.updatePlanBackgrounds();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            case 11:
                activity.selectedPaymentIndex = 0;
                activity.updatePaymentChecks();
                activity.currency = "";
                activity.bindProductPrices();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
            default:
                // Any code above 11 picks payment index 1.
                activity.selectedPaymentIndex = 1;
                activity.updatePaymentChecks();
                activity.currency = "";
                activity.bindProductPrices();
                activity.getTotalPriceText().setText(
                        activity.products.get(activity.selectedPlanIndex).getPriceDetail());
                break;
        }
    }
    /**
     * Takes the screen and the action code that onClick switches on.
     */
    public SubscriptionClickHandler(SubscriptionActivity subscription, int i) {
        action = i;
        activity = subscription;
    }
}
