// Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus: keeps the last state and byte counts and
// reports them to the registered listeners (a new listener gets the current values at once, as in ics-openvpn).
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static String connectedUuid = "";
    private static long[] lastBytes = new long[4];

    public static boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static synchronized void addStateListener(StateListener listener) {
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, lastMessage, 0, lastLevel, null);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static synchronized void addByteCountListener(ByteCountListener listener) {
        long[] b = lastBytes;
        listener.updateByteCount(b[0], b[1], b[2], b[3]);
        byteCountListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /** Called by the engine stand-in on each state change. */
    public static synchronized void updateStateString(String state, String message, ConnectionStatus level, String uuid) {
        lastState = state;
        lastMessage = message;
        lastLevel = level;
        if (uuid != null && !uuid.equals(connectedUuid)) {
            connectedUuid = uuid;
            for (StateListener l : stateListeners) l.setConnectedVPN(uuid);
        }
        for (StateListener l : stateListeners) l.updateState(state, message, 0, level, null);
    }

    /** Called by the engine stand-in with the running totals; listeners also get the change since the last call. */
    public static synchronized void updateByteCount(long in, long out) {
        long[] old = lastBytes;
        lastBytes = new long[]{in, out, Math.max(0, in - old[0]), Math.max(0, out - old[1])};
        for (ByteCountListener l : byteCountListeners) l.updateByteCount(in, out, lastBytes[2], lastBytes[3]);
    }
}
