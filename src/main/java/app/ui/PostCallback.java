/*
 * Forwards a response string to a HomeActivity's handleConnectResponse, together with the key,
 * code, label and value given at construction. It does so only while the session id captured at
 * construction is still active.
 */
package app.ui;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

import runtime.Checks;

public final class PostCallback implements p4.j_2 {

    public final HomeActivity activity;

    public final long sessionId;

    public final String key;

    public final int code;

    public final String label;

    public final String value;

    public PostCallback(HomeActivity homeActivity, long sessionId, String key, int code, String label, String value) {
        this.sessionId = sessionId;
        this.key = key;
        this.code = code;
        this.label = label;
        this.value = value;
        this.activity = homeActivity;
    }

    @Override
    public final void a(String str) {
        ArrayList list = HomeActivity.serverList;
        HomeActivity homeActivity = this.activity;
        // Ignore responses that arrive after the session has ended.
        if (!homeActivity.isSessionActive(this.sessionId)) {
            return;
        }
        // The session check runs before the null check, so a response for an ended session is
        // dropped even when it is null.
        Checks.checkNotNull(str);
        homeActivity.handleConnectResponse(this.key, str, this.code, this.label, this.value);
    }
}
