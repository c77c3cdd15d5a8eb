package app.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.VpnService;

import app.access.ClientFilter;
import app.account.LazyProvider;
import app.relay.ProxyEndpoints;
import app.relay.ProxyPortValidator;
import app.relay.ProxyServer;
import app.stats.TrafficCounter;
import app.task.CallbackHandler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The LAN proxy switch and port (preferences "lan_proxy_sharing_v1": enabled, port, revision) and the
 * relay (ProxyServer) that lets other devices of the local network use the running core's loopback
 * SOCKS5 / HTTP inbounds. Each change of the switch carries the revision the panel showed; a change
 * made on an older revision is refused, so a stale dialog cannot undo a newer choice. The port can
 * change only while the relay is not running.
 */
public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    public static final String PREFS = "lan_proxy_sharing_v1";
    /** The port used until the user saves one. */
    public static final int DEFAULT_PORT = 10810;
    /** Saved ports must be unprivileged. */
    public static final int MIN_PORT = 1024;
    public static final int MAX_PORT = 65535;

    /** The running relay, null while the LAN proxy is not serving. */
    public static volatile ProxyServer engine;
    public static volatile TrafficCounter traffic;
    /** The core inbounds and the VPN service of the last start, kept so that switching on later can start the relay. */
    public static ProxyEndpoints endpoints;
    public static VpnService service;
    /** Whether the VPN core runs (LazyProvider 4): a relay without it waits for the VPN. */
    public static LazyProvider vpnReady = new LazyProvider(4);

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, 0);
    }

    public boolean isEnabled(Context context) {
        return prefs(context).getBoolean("enabled", false);
    }

    public int getPort(Context context) {
        return prefs(context).getInt("port", DEFAULT_PORT);
    }

    public long getRevision(Context context) {
        return prefs(context).getLong("revision", 0L);
    }

    public boolean isDisconnected(Context context) {
        ProxyServer server = engine;
        return server == null || !server.isListening();
    }

    public boolean isPortConfigurable(Context context) {
        return isDisconnected(context);
    }

    /**
     * Turns the LAN proxy on or off when revision is still the stored one; returns whether the change
     * was taken. Switching on while the core runs starts the relay at once; switching off closes it.
     */
    public synchronized boolean update(Context context, boolean enabled, Long revision) {
        long current = getRevision(context);
        if (revision != null && revision != current) return false;
        prefs(context).edit().putBoolean("enabled", enabled).putLong("revision", current + 1).commit();
        if (!enabled) {
            stop();
        } else if (endpoints != null && isDisconnected(context)) {
            start(context, service, endpoints);
        }
        return true;
    }

    /**
     * Called when the core is up with its loopback inbounds: serves them on the LAN port when the
     * switch is on. Sockets of the relay go around the VPN through service.protect when a service is
     * given. A port already in use leaves the relay off (returns false).
     */
    public synchronized boolean start(Context context, VpnService vpnService, ProxyEndpoints inbounds) {
        endpoints = inbounds;
        service = vpnService;
        if (!isEnabled(context) || !isDisconnected(context)) return !isDisconnected(context);
        try {
            TrafficCounter counter = new TrafficCounter();
            ProxyServer server = new ProxyServer(inbounds, new ClientFilter(), new CallbackHandler(7, vpnService), counter);
            server.start(InetAddress.getByName("0.0.0.0"), getPort(context));
            traffic = counter;
            engine = server;
            // The VPN service's teardown (ProxyPortValidator.release) closes the relay with it.
            ProxyPortValidator.instance.relay = server;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Closes the relay (core stopped or switch off). */
    public synchronized void stop() {
        ProxyServer server = engine;
        engine = null;
        if (server != null) server.close();
    }

    /** The relay needs only sockets, which every device has. */
    public static boolean isSupported(Context context) {
        return true;
    }

    /** The relay as the panel shows it: while it listens, running on its port with the bytes it moved. */
    public static ShareStatus status() {
        ProxyServer server = engine;
        TrafficCounter counter = traffic;
        if (server == null || !server.isListening()) return new ShareStatus(false, ShareStatusCode.disabled, null, null, null, 0L);
        return new ShareStatus(true, ShareStatusCode.running, null, "0.0.0.0:" + server.serverChannel.socket().getLocalPort(), counter == null ? null : counter.total.get(), 0L);
    }

    /** The device's address on the local network (first site-local IPv4 address), null without one. */
    public static ProxyAddress findLanAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return new ProxyAddress(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // No interface list: not on a local network.
        }
        return null;
    }
}
