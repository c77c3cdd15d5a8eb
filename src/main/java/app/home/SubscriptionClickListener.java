/*
 * Handles clicks on the subscription screen by mapping an integer id to one of three kinds of
 * step: choosing a plan, choosing a payment method with its currency, or opening checkout. Plan
 * and payment steps write the choice into SubscriptionActivity fields, ask the activity to redraw
 * that group, and then reset the price label from the plan at selectedPlan. Checkout joins the
 * stored api_url preference with a path taken from the selected plan for the current payment
 * method, so it depends on the fields the other steps set.
 */
package app.home;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import org.galmevex.android.client.ui.SubscriptionActivity;

import app.model.ProductList;
import app.ads.AppSettings;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final SubscriptionActivity activity;

    /**
     * Id table: 10, 9, 8 and 4 select plans 0 to 3; 11, the default, 0, 1, 2, 3, 5 and 6 select
     * payment methods 0 to 7; 7 opens checkout. Any unlisted id, such as 12 or -1, takes the
     * default branch.
     */
    public final int action;

    public SubscriptionClickListener(final SubscriptionActivity subscriptionActivity, final int i) {
        this.action = i;
        this.activity = subscriptionActivity;
    }

    @Override
    public final void onClick(final View view) {
        final int i = this.action;
        final SubscriptionActivity subscriptionActivity = this.activity;
        switch (i) {
            case 11: {
                // Payment steps set paymentMethod and currency before updatePrices, so prices are
                // recomputed in the new currency. The price label is then re-read from plans,
                // which must hold an entry at selectedPlan.
                subscriptionActivity.setSelectedPayment(0);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("USD");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 10: {
                // Plan steps change only selectedPlan. The payment method and currency stay as
                // they were, and the price label is refreshed from the newly selected plan.
                subscriptionActivity.setSelectedPlan(0);
                subscriptionActivity.updatePlanBackgrounds();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 9: {
                subscriptionActivity.setSelectedPlan(1);
                subscriptionActivity.updatePlanBackgrounds();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 8: {
                subscriptionActivity.setSelectedPlan(2);
                subscriptionActivity.updatePlanBackgrounds();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 7: {
                // Opens checkout for the selected plan with the chosen payment method.
                final ArrayList<?> list = subscriptionActivity.getProductmodel();
                // An empty plan list makes checkout a no-op. Otherwise paymentMethod picks which
                // of the plan's eight paths is appended to the stored api_url value, and a method
                // outside 0 to 7 opens nothing. For example, method 3 appends fourthMethodPath().
                if (list.size() > 0) {
                    final int paymentMethod = subscriptionActivity.getSelectedPayment();
                    if (paymentMethod == 0) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        // The preference is read through the application context rather than the
                        // activity, and the combined string is passed unchanged to openCheckout.
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlStripeCard());
                    } else if (paymentMethod == 1) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlAlipay());
                    } else if (paymentMethod == 2) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlPaypal());
                    } else if (paymentMethod == 3) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlBitpay());
                    } else if (paymentMethod == 4) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlWechatpay());
                    } else if (paymentMethod == 5) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlDana());
                    } else if (paymentMethod == 6) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlApplepay());
                    } else if (paymentMethod == 7) {
                        final boolean prefsLoaded = AppSettings.enabled;
                        final Context applicationContext = subscriptionActivity.getApplicationContext();
                        subscriptionActivity.openUrl(AppSettings.getPrefString(applicationContext, "api_url") + ((ProductList) list.get(subscriptionActivity.getSelectedPlan())).getCheckUrlGooglepay());
                    }
                }
                return;
            }
            case 6: {
                // Id 6 selects method 7, the last one checkout handles. Ids and method numbers do
                // not line up, so check the table on the action field before renumbering either.
                subscriptionActivity.setSelectedPayment(7);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("USD");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 5: {
                subscriptionActivity.setSelectedPayment(6);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("USD");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 4: {
                subscriptionActivity.setSelectedPlan(3);
                subscriptionActivity.updatePlanBackgrounds();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 3: {
                subscriptionActivity.setSelectedPayment(5);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("USD");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 2: {
                subscriptionActivity.setSelectedPayment(4);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("USD");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 1: {
                subscriptionActivity.setSelectedPayment(3);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("USD");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            case 0: {
                subscriptionActivity.setSelectedPayment(2);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("USD");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
                return;
            }
            // The fallback for every unlisted id: it selects method 1 and is the only branch that
            // sets currency to "YEN" instead of "USD".
            default: {
                subscriptionActivity.setSelectedPayment(1);
                subscriptionActivity.updatePaymentChecks();
                subscriptionActivity.setCurrency("YEN");
                subscriptionActivity.bindPlanPrices();
                subscriptionActivity.getTotalPriceView().setText(((ProductList) subscriptionActivity.getProductmodel().get(subscriptionActivity.getSelectedPlan())).getPriceDetail());
            }
        }
    }
}
