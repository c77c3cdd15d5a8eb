/*
 * One callback class serving two HomeActivity flows, picked by branch: each constructor sets its
 * own branch value and stores differently typed values in payload and extra, which invoke casts
 * back. Branch 0 receives a config string and passes it to handleConnectResponse only while the
 * given session is still active, so late results are dropped. Branch 1 receives a review Result,
 * makes sure the session has an entry in the client's review preferences, and launches the review
 * confirmation screen only when the home screen is in front, connection_status is 2, and the
 * stored user and credential id both match.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

import functions.ResultCallback;
import lang.Unit;
import runtime.Intrinsics;

public final class HomeActionHandler implements ResultCallback {
    /**
     * Set to 0 by the connect-response constructor and to 1 by the review constructor; invoke
     * treats any value other than 0 like 1.
     */
    public final int branch;

    /**
     * Holds the server IP string in branch 0 and the AuthClient in branch 1, while extra holds the
     * protocol string or the bv object.
     */
    public final Object payload;

    public final Object extra;
    public final HomeActivity home;
    public final String user_id;
    public final int id;
    public final long session_id;

    public HomeActionHandler(HomeActivity home, long session_id, String user_id, int id, String server_ip, String protocol) {
        this.branch = 0;
        this.home = home;
        this.session_id = session_id;
        this.user_id = user_id;
        this.id = id;
        this.payload = server_ip;
        this.extra = protocol;
    }

    @Override // functions.ResultCallback
    public final Object invoke(Object obj) {
        switch (this.branch) {
            case 0:
                HomeActivity home = this.home;
                long session_id = this.session_id;
                String user_id = this.user_id;
                int id = this.id;
                String server_ip = (String) this.payload;
                String protocol = (String) this.extra;
                String config = (String) obj;
                // A null config throws here, before the session check is reached.
                Intrinsics.checkNotNullParameter(config, "it");
                // A response for a session that is no longer active is ignored, so it cannot act
                // on the current connection.
                if (home.isSessionActive(session_id)) {
                    home.handleConnectResponse(user_id, config, id, server_ip, protocol);
                }
                return Unit.INSTANCE;
            default:
                // Branch 1 (review) moved to HomeActionHandler_parked.java: nothing constructs it.
                return Unit.INSTANCE;
        }
    }
}
