// Stand-in for the app's patched ics-openvpn de.blinkt.openvpn.core.ICSOpenVPNApplication: the static
// connection flags the app shares with the engine and the guard the engine asks before a new connection.
package de.blinkt.openvpn.core;

import android.app.Application;
import android.content.Context;

public class ICSOpenVPNApplication extends Application {
    public interface NewConnectionGuard {
        boolean allow(Context context);
    }

    /** 0 idle, 1 connecting, 2 connected (set by the app). */
    public static volatile int connection_status;
    public static volatile boolean isStart;
    /** Set by the app when the user stops; a connection still being set up is then dropped. */
    public static volatile boolean abortConnection;
    public static volatile NewConnectionGuard newConnectionGuard;
}
