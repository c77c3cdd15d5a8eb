/*
 * Calls showFailure on the browser fragment when the callback delivers false while the fragment's
 * p() returns true; true never does.
 */
package app.ui;

import android.webkit.ValueCallback;

public final class BooleanValueCallback implements ValueCallback {

    public final BrowserFragment fragment;

    public BooleanValueCallback(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        BrowserFragment fragment = this.fragment;
        // The Boolean is unboxed only when p() is true.
        if (!fragment.p() || bool) {
            return;
        }
        fragment.showFailure();
    }
}
