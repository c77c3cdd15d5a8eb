/*
 * Delivers one purchase or subscription result from the billing service to each registered screen
 * listener. For the listeners that act, it forwards the purchase JSON, plus the stored user id, to
 * the owning activity. The outer switch on kind picks the listener list, restoring picks restore
 * or purchase handling, and each listener's own kind decides which activity type its owner is cast
 * to. Home-screen owners send a request only when o_2.E returns true for the stored order id, and
 * in-app owners only while AppSettings.purchaseInProgress is set. AppSettings.requestInProgress is
 * shared across all listeners and events: the first listener that sends sets it, and this task
 * never clears it.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;

import app.account.UiHelper;
import app.ads.AppSettings;
import app.ui.BillingPriceListener;

import billing.BillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.InAppActivity;
import org.pelletix.android.client.R;

import text.regex.o_2;

import ud.j_2;

/**
 * Runs one billing result against the registered listeners. Kind 0 walks host.purchaseListeners and
 * any other kind walks host.subscriptionListeners; restoring selects the restore branch instead of the
 * purchase branch.
 */
public final class BillingEventTask implements Runnable {
    public final int kind;
    public final BillingService host;
    /**
     * data.json must parse as a JSON object; it is parsed afresh for each listener that acts, so
     * each one gets its own object with userid added.
     */
    public final PurchaseInfo data;
    public final boolean restoring;

    public BillingEventTask(BillingService host, PurchaseInfo data, boolean restoring, int kind) {
        this.kind = kind;
        this.host = host;
        this.data = data;
        this.restoring = restoring;
    }

    @Override
    public final void run() {
        try {
            int kind = this.kind;
            boolean restoring = this.restoring;
            PurchaseInfo data = this.data;
            BillingService host = this.host;
            switch (kind) {
                case 0:
                    // For purchase listeners, a restore is handled only by listeners of kind 0,
                    // and a fresh purchase only by listeners whose kind is not 0.
                    Iterator it = host.purchaseListeners.iterator();
                    while (it.hasNext()) {
                        BillingPriceListener handler = (BillingPriceListener) it.next();
                        if (restoring) {
                            switch (handler.kind) {
                                case 0:
                                    // A kind-0 purchase listener's owner must be a HomeActivity;
                                    // any other owner type makes this cast throw
                                    // ClassCastException out of run().
                                    HomeActivity homeActivity = (HomeActivity) handler.owner;
                                    boolean enabled = AppSettings.enabled;
                                    Context orderContext = homeActivity.getApplicationContext();
                                    j_2.e(orderContext, "getApplicationContext(...)");
                                    String orderId = AppSettings.getPrefString(orderContext, "googel_orderId");
                                    // When o_2.E returns false for the stored order id, this
                                    // listener is skipped; only the true case builds and sends the
                                    // purchase JSON.
                                    if (!o_2.E(orderId, false, "NULL")) {
                                        break;
                                    } else {
                                        JSONObject jsonObject = new JSONObject(data.json);
                                        Context userContext = homeActivity.getApplicationContext();
                                        j_2.e(userContext, "getApplicationContext(...)");
                                        String userId = AppSettings.getPrefString(userContext, "userid");
                                        // The request body is the billing JSON with a "userid"
                                        // field taken from preferences; put replaces any userid
                                        // value already in the JSON.
                                        jsonObject.put("userid", userId);
                                        // The flag is set before the dialog and the request, so a
                                        // later listener or event that reaches this check while it
                                        // is still set sends nothing and drops the JSON it just
                                        // built.
                                        if (!AppSettings.requestInProgress) {
                                            AppSettings.requestInProgress = true;
                                            homeActivity.showProgressDialog(homeActivity.getString(R.string.str_wait));
                                            homeActivity.sendJsonRequest(jsonObject);
                                        }
                                        break;
                                    }
                                // Restore events ignore every purchase listener whose kind is not
                                // 0; continue moves straight on to the next listener.
                                default:
                                    continue;
                            }
                        } else {
                            switch (handler.kind) {
                                case 0:
                                    // On a fresh purchase, kind-0 purchase listeners do nothing;
                                    // their restore handling above is their only work.
                                    break;
                                default:
                                    // Any nonzero kind here assumes the owner is an InAppActivity,
                                    // or the cast throws ClassCastException.
                                    InAppActivity inAppActivity = (InAppActivity) handler.owner;
                                    // Nothing is sent unless the in-app flow has set
                                    // purchaseInProgress, so purchase results that arrive outside
                                    // that flow are ignored by this listener.
                                    if (!AppSettings.purchaseInProgress) {
                                        break;
                                    } else {
                                        JSONObject jsonObject = new JSONObject(data.json);
                                        Context userContext = inAppActivity.getApplicationContext();
                                        j_2.e(userContext, "getApplicationContext(...)");
                                        String userId = AppSettings.getPrefString(userContext, "userid");
                                        jsonObject.put("userid", userId);
                                        if (AppSettings.requestInProgress) {
                                            break;
                                        } else {
                                            AppSettings.requestInProgress = true;
                                            // The wait string is looked up and passed only to
                                            // j_2.e; the loading dialog below gets an empty
                                            // message.
                                            j_2.e(inAppActivity.getString(R.string.str_wait), "getString(...)");
                                            // The loading dialog is optional; verifyPurchase
                                            // runs either way.
                                            if (AppSettings.loadingDialogEnabled) {
                                                inAppActivity.loadingDialog = UiHelper.showLoading(inAppActivity, "");
                                            }
                                            inAppActivity.verifyPurchase(jsonObject);
                                            break;
                                        }
                                    }
                            }
                        }
                    }
                    // Kind-0 events return here, so they never reach the subscription listeners.
                    return;
                default:
                    // For subscription listeners, kind 0 only logs, kind 1 acts only on fresh
                    // purchases, and every other kind acts only on restores.
                    Iterator priceIterator = host.subscriptionListeners.iterator();
                    while (priceIterator.hasNext()) {
                        BillingPriceListener priceUpdateListener = (BillingPriceListener) priceIterator.next();
                        if (restoring) {
                            switch (priceUpdateListener.kind) {
                                case 0:
                                    Log.i("TAG", "initBilling >>>> onSubscriptionRestored");
                                    break;
                                case 1:
                                    break;
                                default:
                                    // Any subscription kind other than 0 and 1 takes the same
                                    // order-id gate and HomeActivity request path as kind-0
                                    // purchase listeners on restore.
                                    HomeActivity homeActivity = (HomeActivity) priceUpdateListener.owner;
                                    boolean enabled = AppSettings.enabled;
                                    Context orderContext = homeActivity.getApplicationContext();
                                    j_2.e(orderContext, "getApplicationContext(...)");
                                    String orderId = AppSettings.getPrefString(orderContext, "googel_orderId");
                                    if (!o_2.E(orderId, false, "NULL")) {
                                        break;
                                    } else {
                                        JSONObject jsonObject = new JSONObject(data.json);
                                        Context userContext = homeActivity.getApplicationContext();
                                        j_2.e(userContext, "getApplicationContext(...)");
                                        String userId = AppSettings.getPrefString(userContext, "userid");
                                        jsonObject.put("userid", userId);
                                        // If a request is already pending, the switch ends without
                                        // sending anything.
                                        if (!AppSettings.requestInProgress) {
                                            AppSettings.requestInProgress = true;
                                            homeActivity.showProgressDialog(homeActivity.getString(R.string.str_wait));
                                            homeActivity.sendJsonRequest(jsonObject);
                                            break;
                                        }
                                    }
                            }
                        } else {
                            switch (priceUpdateListener.kind) {
                                case 0:
                                    Log.i("TAG", "initBilling >>>> onSubscriptionPurchased");
                                    break;
                                case 1:
                                    // Kind-1 subscription listeners follow the same in-app path as
                                    // nonzero purchase listeners: the owner must be an
                                    // InAppActivity, and they act only while purchaseInProgress is
                                    // set.
                                    InAppActivity inAppActivity = (InAppActivity) priceUpdateListener.owner;
                                    if (!AppSettings.purchaseInProgress) {
                                        break;
                                    } else {
                                        JSONObject jsonObject = new JSONObject(data.json);
                                        Context userContext = inAppActivity.getApplicationContext();
                                        j_2.e(userContext, "getApplicationContext(...)");
                                        String userId = AppSettings.getPrefString(userContext, "userid");
                                        jsonObject.put("userid", userId);
                                        if (AppSettings.requestInProgress) {
                                            break;
                                        } else {
                                            AppSettings.requestInProgress = true;
                                            j_2.e(inAppActivity.getString(R.string.str_wait), "getString(...)");
                                            if (AppSettings.loadingDialogEnabled) {
                                                inAppActivity.loadingDialog = UiHelper.showLoading(inAppActivity, "");
                                            }
                                            inAppActivity.verifyPurchase(jsonObject);
                                            break;
                                        }
                                    }
                                default:
                                    // Subscription listeners of any kind other than 0 and 1 do
                                    // nothing on a fresh purchase.
                                    break;
                            }
                        }
                    }
                    return;
            }
        } catch (JSONException e) {
            // A JSONException from parsing or put leaves run() as the original checked exception,
            // not wrapped, even though Runnable.run cannot declare it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is erased, so this cast is unchecked and does nothing at run time, and the original
        // throwable is thrown as it is; the RuntimeException return type only lets callers write
        // throw sneakyThrow(e), since the method never returns.
        throw (T) throwable;
    }
}
