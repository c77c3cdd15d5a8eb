/*
 * Handles clicks on the purchase screen, chosen by the mode fixed at construction: mode 0 starts a
 * purchase, 1 goes back, 2 opens the privacy page through a view intent, and 3 and the default
 * mode select plan 0 or 1 and redraw the highlight. The purchase path first checks that billing is
 * connected. Depending on the selected plan, it then asks the activity's BillingService for either
 * a subscription flow or a one-time in-app flow. In both cases it registers a new
 * BillingPriceListener with the service's matching listener list.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import androidx.lifecycle.LiveData;
import org.galmevex.android.client.ui.InAppActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import billing.BillingService;
import checks.Intrinsics;
import billing.IapConnector;

public final class InAppClickListener implements View.OnClickListener {
    public final int mode;
    public final InAppActivity activity;

    public InAppClickListener(InAppActivity inAppActivity, int mode) {
        this.mode = mode;
        this.activity = inAppActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                InAppActivity activity = this.activity;
                StringBuilder builder = new StringBuilder("btnSubscription clicked, selectedProduct=").append(activity.getSelectedPlan())
                        .append(", billingConnected=");
                LiveData billingState = activity.getSubscriptionState();
                Log.d("InAppDebug", builder.append(billingState.getValue()).toString());
                // Only a connection state of exactly TRUE goes on; null or false shows a short
                // wait toast and starts nothing.
                if (!Intrinsics.areEqual(billingState.getValue(), Boolean.TRUE)) {
                    Toast.makeText(activity, activity.getString(R.string.str_wait), 0).show();
                } else if (activity.getSelectedPlan() == 0) {
                    Log.d("InAppDebug", "subscribe1Month() called, inappIdSub=subscribe.org.pelletix.ios.monthly");
                    // The flag is set before the readiness check, so it stays true even when the
                    // product is not ready and no flow is launched.
                    AppSettings.purchaseInProgress = true;
                    IapConnector iapConnector = activity.iapConnector;
                    if (iapConnector == null) {
                        // The connector must be set before a purchase; a null one ends the click
                        // here with an uninitialized-property error.
                        Intrinsics.throwUninitializedPropertyAccessException("iapConnector");
                        throw null;
                    }
                    BillingService service = iapConnector.getBillingService();
                    // Readiness is queried once for the log line and again to choose the branch
                    // below.
                    boolean ready = service.isProductReady("subscribe.org.pelletix.ios.monthly");
                    LinkedHashMap productDetails = (LinkedHashMap) service.productDetails;
                    Log.d("GoogleBillingService", "subscribe() called with sku=subscribe.org.pelletix.ios.monthly, isProductReady=" + ready + ", productDetails keys=" + productDetails.keySet());
                    if (!service.isProductReady("subscribe.org.pelletix.ios.monthly")) {
                        Log.e("GoogleBillingService", "subscribe FAILED: SKU 'subscribe.org.pelletix.ios.monthly' is not ready. productDetails=" + productDetails);
                        service.logError("buy. Google billing service is not ready yet. (SKU is not ready yet -2)");
                        // When the product is not ready, the service gets purchase error code 2
                        // instead of a launched flow.
                        service.notifyPurchaseError(2, false);
                    } else {
                        Log.d("GoogleBillingService", "subscribe: launching billing flow for sku=".concat("subscribe.org.pelletix.ios.monthly"));
                        service.launchBillingFlow(activity, "subscribe.org.pelletix.ios.monthly", "subs");
                    }
                    IapConnector iapConnector2 = activity.iapConnector;
                    if (iapConnector2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("iapConnector");
                        throw null;
                    }
                    // A new listener is added on every purchase click, whether or not the flow
                    // launched, so repeated clicks add one listener each.
                    BillingPriceListener subscriptionListener = new BillingPriceListener(activity, 1);
                    ((ArrayList) iapConnector2.getBillingService().subscriptionListeners).add(subscriptionListener);
                } else {
                    // Same sequence as the subscription branch, but with the month product, type
                    // inapp and the purchase listeners list.
                    Log.d("InAppDebug", "purchase1Month() called, inappIdMonth=org.speedtest.ios.month");
                    AppSettings.purchaseInProgress = true;
                    IapConnector iapConnector3 = activity.iapConnector;
                    if (iapConnector3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("iapConnector");
                        throw null;
                    }
                    BillingService service = iapConnector3.getBillingService();
                    boolean ready = service.isProductReady("org.speedtest.ios.month");
                    LinkedHashMap productDetails = (LinkedHashMap) service.productDetails;
                    Log.d("GoogleBillingService", "buy() called with sku=org.speedtest.ios.month, isProductReady=" + ready + ", productDetails keys=" + productDetails.keySet());
                    if (!service.isProductReady("org.speedtest.ios.month")) {
                        Log.e("GoogleBillingService", "buy FAILED: SKU 'org.speedtest.ios.month' is not ready. productDetails=" + productDetails);
                        service.logError("buy. Google billing service is not ready yet. (SKU is not ready yet -1)");
                        service.notifyPurchaseError(2, false);
                    } else {
                        Log.d("GoogleBillingService", "buy: launching billing flow for sku=".concat("org.speedtest.ios.month"));
                        service.launchBillingFlow(activity, "org.speedtest.ios.month", "inapp");
                    }
                    IapConnector iapConnector4 = activity.iapConnector;
                    if (iapConnector4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("iapConnector");
                        throw null;
                    }
                    BillingPriceListener purchaseListener = new BillingPriceListener(activity, 1);
                    iapConnector4.getBillingService().purchaseListeners.add(purchaseListener);
                }
                return;
            }
            case 1:
                this.activity.onBackPressed();
                return;
            case 2: {
                Context context = this.activity;
                Uri parse = Uri.parse("https://privacy-portal.example/help/privacy.html");
                // The intent starts only if some activity resolves it; with no handler installed
                // the click does nothing.
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
                return;
            }
            case 3: {
                InAppActivity activity = this.activity;
                // Mode 3 picks plan 0 and the default mode picks plan 1; the highlight is redrawn
                // right after so the screen matches the new selection.
                activity.setSelectedPlan(0);
                activity.highlightSelectedPlan();
                return;
            }
            default: {
                InAppActivity activity = this.activity;
                activity.setSelectedPlan(1);
                activity.highlightSelectedPlan();
                return;
            }
        }
    }
}
