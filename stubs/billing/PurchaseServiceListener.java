// Stand-in for the in-app billing wrapper library's PurchaseServiceListener (renamed billing.*): only failures happen here.
package billing;

public interface PurchaseServiceListener {
    void onPurchaseFailed(Object purchaseInfo, Integer billingResponseCode);
}
