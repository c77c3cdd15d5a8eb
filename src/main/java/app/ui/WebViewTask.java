/*
 * Performs a web view step for an ActionCoroutine, chosen by kind. Kind 0 runs the payload as
 * JavaScript in the host's webView and ignores the result. Any other kind shows the progress bar,
 * hides the web view and the error text, then asks ProxyOverrideController for an API URL, passing
 * the payload on to UrlLoadCallback.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;
import app.core.ProxyOverrideController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewTask implements Function0 {
    public final ActionCoroutine host;
    public final int kind;
    public final String payload;

    public WebViewTask(ActionCoroutine actionCoroutine, String payload, int kind) {
        this.kind = kind;
        this.host = actionCoroutine;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                WebView webView = this.host.webView;
                // Reading a host view before it is assigned throws
                // UninitializedPropertyAccessException, so this task must run only after the
                // host's views are bound.
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.evaluateJavascript(this.payload, null);
                return unit;
            default:
                ActionCoroutine actionCoroutine = this.host;
                View view = actionCoroutine.progressBar;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                // 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. The web view keeps its layout space
                // while loading, but the error text takes none.
                view.setVisibility(0);
                View view2 = actionCoroutine.webView;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                view2.setVisibility(4);
                View view3 = actionCoroutine.tvError;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvError");
                    throw null;
                }
                view3.setVisibility(8);
                ProxyOverrideController.INSTANCE.fetchApiUrl(actionCoroutine.L(), new UrlLoadCallback(actionCoroutine, this.payload));
                return unit;
        }
    }
}
