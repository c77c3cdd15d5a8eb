/*
 * Volley error listeners merged by R8, chosen by kind. 8: an endpoint of LoginHandler's IP race
 * failed; once every endpoint of the round has answered without a winner, the race moves on to
 * the domain fallback list (or, after that, to the start-up fault look).
 */
package app.actions;

import android.util.Log;

import app.ads.LoginHandler;

public final class TimeoutErrorListener implements p4.i {
    public final int kind;
    public final Object first;
    public final Object second;

    public TimeoutErrorListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void b(p4.k_2 error) {
        switch (this.kind) {
            case 8: {
                String api = (String) this.first;
                LoginHandler handler = (LoginHandler) this.second;
                Log.e("API_TEST_login", "\u274c " + api + ": " + (error != null ? error.getMessage() : null));
                handler.pendingResults.add(api);
                if (!handler.ipRaceDone && handler.pendingResults.size() >= handler.ipList.size()) {
                    handler.startIpRace();
                }
                return;
            }
            default:
                throw new IllegalStateException("TimeoutErrorListener kind " + this.kind);
        }
    }
}
