/*
 * Runs one of two actions on the UI side, chosen by the integer kind given to the constructor, and
 * casts target to match. Kind 16 restores a ReleaseJournalActivity's saved scroll position. Kind
 * 19 marks ProxyOverrideController initialized, queues a ValueCallback and applies the proxy. Any
 * other kind does nothing.
 */
package app.callbacks;

import android.webkit.ValueCallback;
import android.widget.ScrollView;

import checks.Intrinsics;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.core.ProxyOverrideController;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Target must have that branch's type, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16:
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.target;
                ScrollView scrollView = releaseJournalActivity.scrollView;
                if (scrollView != null) {
                    // Scrolls vertically to lastScrollY and leaves the horizontal offset at zero.
                    scrollView.scrollTo(0, releaseJournalActivity.getLastScrollY());
                    return;
                } else {
                    // Fails when scrollView was never assigned. The following throw only tells the
                    // compiler this case ends here.
                    Intrinsics.throwUninitializedProperty("scroll");
                    throw null;
                }
            case 19:
                ValueCallback valueCallback = (ValueCallback) this.target;
                ProxyOverrideController proxyOverrideController = ProxyOverrideController.INSTANCE;
                // The flag is set and the callback queued before applyProxy runs, so the call
                // already sees both.
                ProxyOverrideController.initialized = true;
                ProxyOverrideController.pendingCallbacks.add(valueCallback);
                ProxyOverrideController.applyProxy();
                return;
        }
    }
}
