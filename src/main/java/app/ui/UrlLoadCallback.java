/*
 * Handles a Boolean result for a pending URL load, but only while the host is alive and attached.
 * When the result is true it loads url into the WebView; otherwise it hides the progress bar and
 * the WebView and shows the error view.
 */
package app.ui;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import runtime.Intrinsics;

public final class UrlLoadCallback implements ValueCallback {
    public final ActionCoroutine host;
    public final String url;

    public UrlLoadCallback(ActionCoroutine actionCoroutine, String str) {
        this.host = actionCoroutine;
        this.url = str;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        ActionCoroutine actionCoroutine = this.host;
        if (actionCoroutine.alive && actionCoroutine.isAttached()) {
            if (bool.booleanValue()) {
                WebView webView = actionCoroutine.webView;
                if (webView != null) {
                    webView.loadUrl(this.url);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            }
            // On the false path each view field must already be set. An unset field throws through
            // throwUninitializedPropertyAccessException with that field's name, and the remaining
            // views are left unchanged.
            View view = actionCoroutine.progressBar;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            view.setVisibility(8);
            WebView webView2 = actionCoroutine.webView;
            if (webView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            webView2.setVisibility(8);
            View view2 = actionCoroutine.tvError;
            if (view2 != null) {
                view2.setVisibility(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvError");
                throw null;
            }
        }
    }
}
