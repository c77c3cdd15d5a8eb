/*
 * Billing connection listener of InAppActivity (kind 0): the connection state the billing service
 * reports becomes the screen's subscriptionState, which the subscribe button checks before it
 * starts a purchase.
 */
package home;

import billing.BillingClientConnectionListener;
import org.galmevex.android.client.ui.InAppActivity;

public final class ListenerAdapter implements BillingClientConnectionListener {
    public final InAppActivity activity;
    public final int kind;

    public ListenerAdapter(InAppActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onConnected(boolean status, int billingResponseCode) {
        activity.getSubscriptionState().setValue(status);
    }
}
