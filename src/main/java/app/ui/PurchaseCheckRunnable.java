/*
 * Finishes one sharing request on the view. The result is applied only if its attempt id still
 * matches the view's request counter and the credentials are valid, so answers to superseded
 * requests are dropped. A successful response goes to the callback and a failure marks an error.
 * The view's state is then published and the view is redrawn.
 */
package app.ui;

import hd.EmptyList;
import td.Function1;
import ud.BooleanRef;
import ud.ObjectRef;

public final class PurchaseCheckRunnable implements Runnable {
    public final int attemptId;
    public final AccountShareView owner;
    public final BooleanRef result;
    public final ObjectRef response;
    public final boolean restore;
    public final Function1 callback;

    public PurchaseCheckRunnable(int attemptId, AccountShareView owner, BooleanRef result, ObjectRef resp, boolean restore, Function1 callback) {
        this.attemptId = attemptId;
        this.owner = owner;
        this.result = result;
        this.response = resp;
        this.restore = restore;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int createdId = this.attemptId;
        AccountShareView sharing = this.owner;
        BooleanRef res = this.result;
        ObjectRef responseRef = this.response;
        boolean doRestore = this.restore;
        Function1 cb = this.callback;
        if (createdId == sharing.requestCounter && sharing.hasValidCredentials()) {
            sharing.loading = false;
            // The payload is the response only when result is false. A true result or a null
            // response both take the failure path, so result false with a response calls the
            // callback.
            Object payload = res.element ? null : responseRef.element;
            if (payload != null) {
                try {
                    cb.invoke(payload);
                } catch (Exception e) {
                    sharing.state = null;
                    sharing.showError = true;
                }
            } else {
                boolean shouldDropState = doRestore;
                sharing.showError = true;
                sharing.members = EmptyList.INSTANCE;
                // On failure the member list is always emptied, but the state is dropped only when
                // restore was requested.
                if (shouldDropState) {
                    sharing.state = null;
                }
            }
            RewardCallback cb2 = sharing.callback;
            Object state = sharing.state;
            Boolean loading = Boolean.FALSE;
            // The state is published with loading false, even when it is null after a failure.
            cb2.setValue(state, loading);
            sharing.render();
        }
    }
}
