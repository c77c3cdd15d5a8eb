// Stand-in name for androidx.webkit's ProxyController holder / WebViewFeature (R8 name x2.d_2):
// a = the ProxyController (v6.d_2), a(feature) = WebViewFeature.isFeatureSupported.
package x2;

import androidx.webkit.WebViewFeature;

public final class d_2 {
    public static final v6.d_2 a = new v6.d_2();

    private d_2() {
    }

    public static boolean a(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
