// Stand-in name for androidx.webkit's WebViewFeatureInternal (R8 name y2.l_2): c = PROXY_OVERRIDE
// (b() = supported by the WebView), a() = the unsupported-operation exception.
package y2;

import androidx.webkit.WebViewFeature;

public final class l_2 {
    public static final l_2 c = new l_2(WebViewFeature.PROXY_OVERRIDE);
    private final String feature;

    private l_2(String feature) {
        this.feature = feature;
    }

    public final boolean b() {
        return WebViewFeature.isFeatureSupported(feature);
    }

    public static UnsupportedOperationException a() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
