/*
 * When a string result arrives, calls HomeActivity.connectToServer again for the same server and
 * user with the index raised by one. The string itself is otherwise unused. A chain of these
 * callbacks therefore walks through successive indexes, e.g. index 2 leads to an attempt with
 * index 3.
 */
package app.home;

import app.fault.PendingConnection;
import org.galmevex.android.client.ui.HomeActivity;

public final class HomeTimestampCallback implements wd.b_2 {
    public final HomeActivity activity;
    public final PendingConnection connection;
    public final int index;
    public final String userId;

    public HomeTimestampCallback(HomeActivity homeActivity, String userId, int index, PendingConnection pendingConnection) {
        this.activity = homeActivity;
        this.userId = userId;
        this.index = index;
        this.connection = pendingConnection;
    }

    @Override
    public final Object w(Object obj) {
        String value = (String) obj;
        HomeActivity homeActivity = this.activity;
        xd.k_2.f(value, "");
        homeActivity.connectToServer(this.connection.serverId, this.userId, this.index + 1);
        return jd.t_2.a;
    }
}
