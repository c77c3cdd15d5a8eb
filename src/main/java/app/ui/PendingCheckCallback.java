/*
 * Receives the Boolean result of a check for a WebBrowserDialogFragment and calls showFailure only
 * when fragment.p() is true and the result is false. Because bool is unboxed only after p()
 * returns true, a null result throws a NullPointerException only in that case.
 */
package app.ui;

import android.webkit.ValueCallback;

/**
 * Shows the failure state of {@link WebBrowserDialogFragment} when the check returns false.
 */
public final class PendingCheckCallback implements ValueCallback {
    public final WebBrowserDialogFragment fragment;

    public PendingCheckCallback(WebBrowserDialogFragment webViewDialogFragment) {
        fragment = webViewDialogFragment;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        WebBrowserDialogFragment webViewDialogFragment = this.fragment;

        if (webViewDialogFragment.p() && !bool) {
            webViewDialogFragment.showFailure();
        }
    }
}
