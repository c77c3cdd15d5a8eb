/*
 * Receives the Boolean result of a check for a SupportChatDialog and does nothing unless
 * chatActive is set and p() returns true. A true result loads url in the web view. A false result
 * hides the progress bar and the web view and shows the error text. A null view reference makes
 * ud.j_2.k get called with that view's name, and the method then throws.
 */
package app.ui;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Loads {@code url} in the support chat web view when the check succeeds, otherwise shows the
 * error text.
 */
public final class WebViewUrlCallback implements ValueCallback {
    public final SupportChatDialog dialog;
    public final String url;

    public WebViewUrlCallback(SupportChatDialog supportChatDialog, String str) {
        this.dialog = supportChatDialog;
        this.url = str;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        SupportChatDialog supportChatDialog = this.dialog;

        if (supportChatDialog.chatActive) {
            if (!supportChatDialog.p())
                return;
            // Unboxing bool throws a NullPointerException if the check delivered null.
            if (bool) {
                WebView view = supportChatDialog.webView;
                if (view == null) {
                    ud.j_2.k("webView");
                    throw null;
                } else {
                    view.loadUrl(this.url);
                    return;
                }
            } else {
                View view = supportChatDialog.progressBar;
                if (view == null) {
                    ud.j_2.k("progressBar");
                    throw null;
                }
                // The views change in this order: progress bar hidden, web view hidden, error text
                // shown. A null view stops the sequence partway and keeps the earlier changes.
                view.setVisibility(8);
                View view2 = supportChatDialog.webView;
                if (view2 == null) {
                    ud.j_2.k("webView");
                    throw null;
                }
                view2.setVisibility(8);
                View view3 = supportChatDialog.errorText;
                if (view3 != null) {
                    view3.setVisibility(0);
                    return;
                }
                ud.j_2.k("tvError");
                throw null;
            }
        }
    }
}
