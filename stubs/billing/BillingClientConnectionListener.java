// Stand-in for the in-app billing wrapper library's BillingClientConnectionListener (renamed billing.*).
package billing;

public interface BillingClientConnectionListener {
    void onConnected(boolean status, int billingResponseCode);
}
