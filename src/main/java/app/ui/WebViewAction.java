/*
 * Runs one of two actions on a SupportChatDialog, picked by mode. Mode 0 evaluates payload as
 * JavaScript in the dialog's WebView. Any other mode shows the progress bar, hides the WebView and
 * the error text, and asks ProxyManager to resolve a proxy, with a ProxyStartCallback that
 * continues with the same payload.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;

import app.ads.ProxyManager;
import common.Done;
import functions.ActionBlock;
import util.NullChecks;

public final class WebViewAction implements ActionBlock {
    public final int mode;
    public final SupportChatDialog fragment;
    public final String payload;

    public WebViewAction(SupportChatDialog supportChatDialog, String str, int i) {
        this.mode = i;
        this.fragment = supportChatDialog;
        this.payload = str;
    }

    @Override // functions.ActionBlock
    public final Object invoke() {
        final SupportChatDialog supportChatDialog = this.fragment;
        switch (this.mode) {
            case 0:
                WebView webView = supportChatDialog.webView;
                // Each view must already be set, and an unset one throws through
                // throwUninitialized with that view's name.
                if (webView == null) {
                    NullChecks.throwUninitialized("webView");
                    throw null;
                }
                // No callback is passed, so the script's result is discarded.
                webView.evaluateJavascript(this.payload, null);
                break;
            default:
                View view = supportChatDialog.progressBar;
                if (view == null) {
                    NullChecks.throwUninitialized("progressBar");
                    throw null;
                }
                view.setVisibility(0);
                View webView2 = supportChatDialog.webView;
                if (webView2 == null) {
                    NullChecks.throwUninitialized("webView");
                    throw null;
                }
                // The WebView becomes invisible (4) rather than gone, so it keeps its layout
                // space, while the error text is removed (8).
                webView2.setVisibility(4);
                View errorView = supportChatDialog.errorText;
                if (errorView == null) {
                    NullChecks.throwUninitialized("tvError");
                    throw null;
                }
                errorView.setVisibility(8);
                ProxyManager.instance.resolveProxy(supportChatDialog.L(), new ProxyStartCallback(supportChatDialog, this.payload));
                break;
        }
        return Done.INSTANCE;
    }
}
