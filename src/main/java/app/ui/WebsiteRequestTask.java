/*
 * Calls a fetch on the current thread and records its result, or a failure flag when it throws.
 * Both outcomes then post a WebsiteResultTask to the owner's handler, carrying the request id, the
 * flag and the callback.
 */
package app.ui;

import android.util.Log;

import com.google.android.gms.internal.play_billing.g2_2;

import functions.ActionCallback;
import functions.Transform;
import runtime.DismissState;
import runtime.MutableRef;

public final class WebsiteRequestTask implements Runnable {
    public final ActionCallback fetcher;
    public final Transform callback;
    public final int requestId;
    public final boolean flag;
    public final MembershipApi owner;

    public WebsiteRequestTask(ActionCallback actionCallback, MembershipApi MembershipApi, int i, boolean z, Transform callback) {
        this.fetcher = actionCallback;
        this.owner = MembershipApi;
        this.requestId = i;
        this.flag = z;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ActionCallback fetcher = this.fetcher;
        MembershipApi MembershipApi = this.owner;
        int i = this.requestId;
        boolean z = this.flag;
        Transform callback = this.callback;
        // Both holders are filled here and handed to the result task, which learns from failed
        // which of the two outcomes happened.
        MutableRef document = new MutableRef();
        DismissState failed = new DismissState();
        try {
            document.element = fetcher.invoke();
        } catch (Exception e) {
            failed.element = true;
            String message = e.getMessage();
            // Only short lowercase error codes are logged
            if (message == null || !g2_2.s("[a-z_]{1,64}", "compile(...)", message)) {
                message = null;
            }
            String str = message != null ? message : "";
            Log.w("AppSharing", "Website request failed type=" + e.getClass().getSimpleName() + " code=" + str);
        }
        // Posted after either outcome, so the callback side gets a result task even when the fetch
        // fails.
        MembershipApi.handler.post(new WebsiteResultTask(i, MembershipApi, failed, document, z, callback));
    }
}
