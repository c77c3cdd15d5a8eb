/*
 * Passes a server response to the home screen's connect handler, but only while the connection
 * attempt that created this listener is still the active one. The captured index, key, text and
 * label go through unchanged alongside the response body, and a null body fails the not-null
 * check.
 */
package app.ui;

import java.util.ArrayList;

import net.ResponseListener;

import org.galmevex.android.client.ui.HomeActivity;

import runtime.Intrinsics;

public final class HomeServerCallback implements ResponseListener {
    public final HomeActivity activity;
    /**
     * Attempt identifier compared with the activity's current attempt on every response, so
     * replies to a superseded attempt are dropped.
     */
    public final long id;
    public final String key;
    public final int index;
    public final String text;
    public final String label;

    public HomeServerCallback(HomeActivity homeActivity, long id, String key, int index, String text, String label) {
        this.activity = homeActivity;
        this.id = id;
        this.key = key;
        this.index = index;
        this.text = text;
        this.label = label;
    }

    @Override // net.ResponseListener
    public final void onServerResult(String str) {
        ArrayList serverList = HomeActivity.serverList;
        HomeActivity homeActivity = this.activity;
        // Ignore responses that belong to an earlier connection attempt
        if (homeActivity.isAttemptActive(this.id)) {
            Intrinsics.checkNotNull(str);
            homeActivity.handleConnectResponse(this.index, this.key, str, this.text, this.label);
        }
    }
}
