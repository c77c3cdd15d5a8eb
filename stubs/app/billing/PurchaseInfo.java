// Stand-in for the in-app billing wrapper library's DataWrappers.PurchaseInfo under the name the app's
// billing files use: json = the store's purchase JSON (Purchase.getOriginalJson).
package app.billing;

public class PurchaseInfo {
    public final String json;

    public PurchaseInfo(String json) {
        this.json = json;
    }
}
