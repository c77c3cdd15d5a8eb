/*
 * Volley error listeners merged by R8, chosen by kind. 28: the chat-token request failed; the
 * token is optional (the support chat fetches one itself), so the failure is only logged.
 */
package app.callbacks;

import android.util.Log;

public final class ErrorFilter implements p4.i {
    public final int kind;

    public ErrorFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public void b(p4.k_2 error) {
        Log.w("LoginReuse", "chat_token request failed: " + (error != null ? error.getMessage() : null));
    }
}
