// Stand-in for the in-app billing wrapper library's DataWrappers.ProductDetails under the name the app's
// listener uses: price = the formatted price.
package app.billing;

public class SkuPrice {
    public String price;
}
