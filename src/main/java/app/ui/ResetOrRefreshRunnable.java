/*
 * Runs one of two actions on an AccountShareView, chosen by mode. Mode 0 clears the web client's
 * session cookie and CSRF token. Any other mode starts an asynchronous request whose JSON result
 * is handed to the view's apply method, and does nothing when the user is not logged in.
 */
package app.ui;

import app.account2.AccountAuthAction;
import references.ApplyStateReference;

public final class ResetOrRefreshRunnable implements Runnable {
    public final int mode;
    public final AccountShareView presenter;

    public ResetOrRefreshRunnable(AccountShareView accountShareView, int mode) {
        this.mode = mode;
        this.presenter = accountShareView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                SharingWebClient sharingApiClient = this.presenter.rateLimit;
                // Both fields are cleared together, so neither outlives the reset.
                sharingApiClient.sessionCookie = null;
                sharingApiClient.csrfToken = null;
                return;
            default:
                AccountShareView accountShareView = this.presenter;
                // Refresh only while the stored credentials are still usable
                if (accountShareView.isLoggedInUser()) {
                    AccountShareView.requestAsync(accountShareView, new AccountAuthAction(true, accountShareView, 1), new ApplyStateReference(1, accountShareView, AccountShareView.class, "apply", "apply(Lorg/json/JSONObject;)V", 0, 0, 7), 3);
                    return;
                }
                return;
        }
    }
}
