/*
 * One account-sharing request on the view's worker thread: runs the request, then hands the outcome to the main
 * thread, where only the request the view still waits for (requestId unchanged, no reset since) is taken. The
 * view leaves loading and tells the panel (repository); a result goes to the callback, and a query typed
 * meanwhile (pendingQuery) is searched once the state is there. A failure marks the view failed; a website
 * answer (an IllegalStateException with its short code) makes the outcome known, and a rate limit shows its
 * own message while the wait counts down. Lookups show their failure under the search box.
 */
package app.ui;

import org.pelletix.android.client.R;

public final class RequestRunnable implements Runnable {
    public final ud.a_2 request;
    public final AccountShareView view;
    public final int requestId;
    public final ud.b_2 callback;
    public final boolean showStatus;
    public final boolean mutating;

    public RequestRunnable(ud.a_2 request, AccountShareView view, int requestId, ud.b_2 callback, boolean showStatus, boolean mutating) {
        this.request = request;
        this.view = view;
        this.requestId = requestId;
        this.callback = callback;
        this.showStatus = showStatus;
        this.mutating = mutating;
    }

    @Override
    public final void run() {
        Object result;
        Throwable error = null;
        try {
            result = this.request.c();
        } catch (Throwable thrown) {
            result = null;
            error = thrown;
        }
        Object outcome = result;
        Throwable failure = error;
        this.view.handler.post(() -> finish(outcome, failure));
    }

    public final void finish(Object result, Throwable error) {
        AccountShareView view = this.view;
        if (view.requestId != this.requestId || !view.loading) {
            return;
        }
        view.loading = false;
        view.statusMessage = null;
        if (error == null) {
            try {
                this.callback.w(result);
                view.outcomeUnknown = false;
            } catch (Throwable thrown) {
                error = thrown;
            }
        }
        if (error != null) {
            String code = error instanceof IllegalStateException ? error.getMessage() : null;
            if (code != null) {
                view.outcomeUnknown = false;
            }
            if (!this.mutating && this.showStatus && code != null && !"rate_limited".equals(code)) {
                view.statusMessage = "account_not_found".equals(code) ? R.string.account_share_invalid_lookup : R.string.account_share_unavailable;
            } else {
                view.failed = true;
                if ("rate_limited".equals(code)) {
                    view.statusMessage = R.string.account_share_rate_limited;
                }
            }
        }
        view.repository.invoke(view.state, Boolean.FALSE);
        String query = view.pendingQuery;
        if (query != null && view.state != null) {
            view.pendingQuery = null;
            view.search();
        }
        view.render();
    }
}
