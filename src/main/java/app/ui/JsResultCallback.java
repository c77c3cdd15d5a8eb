/*
 * Handles a boolean delivered to a WebView ValueCallback for WebBrowserDialogFragment. Depending
 * on the URL's class, it then loads the URL, posts it to the fragment or shows the failure view.
 */
package app.ui;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import math.MathUtils;
import runnables.DispatchRunnable;
import util.NullChecks;

public final class JsResultCallback implements ValueCallback {
    public final WebBrowserDialogFragment fragment;
    public final int requestId;
    public final WebView webView;
    public final String url;

    public JsResultCallback(WebBrowserDialogFragment webBrowserDialogFragment, int i, WebView webView, String str) {
        this.fragment = webBrowserDialogFragment;
        this.requestId = i;
        this.webView = webView;
        this.url = str;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        final WebBrowserDialogFragment webBrowserDialogFragment = this.fragment;
        // The value is ignored unless p() holds, requestId still equals the fragment's current
        // requestId and the WebView is still in the fragment's webViews. A result for an older
        // request or a removed view therefore does nothing. A false value shows the failure view.
        if (webBrowserDialogFragment.p() && this.requestId == webBrowserDialogFragment.requestId && webBrowserDialogFragment.webViews.contains(this.webView)) {
            if (!bool.booleanValue()) {
                webBrowserDialogFragment.showFailure();
                return;
            }
            // classifyUrl picks the path. Ordinal 0 loads the URL in this WebView, 1 posts a
            // DispatchRunnable with code 18 and the URL on dialogRoot, 2 shows the failure view,
            // and any other ordinal throws. dialogRoot must be set before a URL of class 1
            // arrives.
            int ordinal = MathUtils.classifyUrl(this.url).ordinal();
            if (ordinal == 0) {
                this.webView.loadUrl(this.url);
            } else if (ordinal == 1) {
                View view = webBrowserDialogFragment.dialogRoot;
                if (view != null) {
                    view.post(new DispatchRunnable(18, webBrowserDialogFragment, this.url));
                    return;
                } else {
                    NullChecks.throwUninitialized("root");
                    throw null;
                }
            } else if (ordinal == 2) {
                webBrowserDialogFragment.showFailure();
            } else {
                throw new androidx.fragment.app.s_2(12, (byte) 0);
            }
        }
    }
}
