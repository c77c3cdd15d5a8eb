/*
 * Receives a Boolean through a WebView ValueCallback and calls the fragment's showFailure only
 * when u() returns true and the value is false; a null value fails at unboxing.
 */
package app.ui;

import android.webkit.ValueCallback;

public final class EvalResultCallback implements ValueCallback {
    public final RatingDialogFragment owner;

    public EvalResultCallback(RatingDialogFragment ratingDialogFragment) {
        this.owner = ratingDialogFragment;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean allowed = (Boolean) obj;
        RatingDialogFragment ratingDialogFragment = this.owner;
        if (ratingDialogFragment.u() && !allowed.booleanValue()) {
            ratingDialogFragment.showFailure();
        }
    }
}
