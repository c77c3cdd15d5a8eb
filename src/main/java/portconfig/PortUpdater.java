package portconfig;

import app.proxy.FeatureFlags;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import lanproxy.PortChangeResult;

/**
 * The LAN proxy port dialog's save rule: the text must be a whole number from 1024 to 65535, the
 * port changes only while the proxy is not serving (connected() false), and save(port) must report
 * the write (SettingsAction kind 3 commits it to lan_proxy_sharing_v1).
 */
public final class PortUpdater {
    private PortUpdater() {
    }

    public static PortChangeResult update(String text, Function0<?> connected, Function1<Object, ?> save) {
        int port;
        try {
            port = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return PortChangeResult.INVALID_PORT;
        }
        if (port < FeatureFlags.MIN_PORT || port > FeatureFlags.MAX_PORT) return PortChangeResult.INVALID_PORT;
        if (Boolean.TRUE.equals(connected.invoke())) return PortChangeResult.CONNECTED;
        return Boolean.TRUE.equals(save.invoke(port)) ? PortChangeResult.SAVED : PortChangeResult.FAILED;
    }
}
