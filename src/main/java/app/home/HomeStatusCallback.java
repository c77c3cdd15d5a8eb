/*
 * Callback that passes the response string to HomeActivity.handleConnectResponse along with the
 * action, retry count, payload and extra captured at construction. It only does so while the
 * activity still treats requestId as a valid session, so stale responses are dropped.
 */
package app.home;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeStatusCallback implements p4.j_2 {
    public final String action;
    public final String extra;
    public final HomeActivity home;
    public final String payload;
    public final int retryCount;
    public final long requestId;

    public HomeStatusCallback(HomeActivity homeActivity, long j, String str, int i, String str2, String str3) {
        this.home = homeActivity;
        this.requestId = j;
        this.action = str;
        this.retryCount = i;
        this.payload = str2;
        this.extra = str3;
    }

    @Override
    public final void a(String str) {
        ArrayList arrayList = HomeActivity.serverList;
        if (this.home.isSessionValid(this.requestId)) {
            HomeActivity homeActivity = this.home;
            String str2 = this.action;
            int i = this.retryCount;
            // The argument order differs from the constructor: retry count first, then action,
            // response, payload and extra.
            homeActivity.handleConnectResponse(i, str2, str, this.payload, this.extra);
        }
    }
}
