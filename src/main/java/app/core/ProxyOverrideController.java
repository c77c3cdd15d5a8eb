/*
 * Keeps the WebView proxy override in step with the config held in currentConfig, which carries a
 * generation, an enabled flag, a port and a host list. fetchApiUrl and updateConfig replace the
 * config and post work to the main looper. applyProxy compares the config with activeConfig and
 * either answers pendingCallbacks at once or asks the PROXY_OVERRIDE feature to set or clear the
 * override, with HomeUiUpdateTask as the listener. While applying is set, further applyProxy calls
 * return without doing anything.
 */
package app.core;

import app.ads.AppSettings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import ud.Intrinsics;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;

public final class ProxyOverrideController {
    public static final ProxyOverrideController INSTANCE = new ProxyOverrideController();

    /**
     * Starts at generation 0, disabled, with no port and the hosts matched from a null URL.
     */
    public static volatile PopupMenuListener currentConfig = new PopupMenuListener(0L, false, null, AllowedHosts.matchHosts(null));
    /**
     * Compared with currentConfig in applyProxy; when it is null, as after a failure, no config
     * matches it, so the next call reapplies.
     */
    public static PopupMenuListener activeConfig;
    public static boolean applying;
    public static boolean initialized;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final n.TaskExecutor executor = new n.TaskExecutor(2);
    public static final ArrayList<ValueCallback<Boolean>> pendingCallbacks = new ArrayList<>();

    public final void fetchApiUrl(Context context, ValueCallback valueCallback) {
        // Hosts are recomputed from the api_url preference. The config is replaced only when the
        // list differs, and the callback is posted to the main thread either way.
        List<String> hosts = AllowedHosts.matchHosts(AppSettings.getPrefString(context, "api_url"));
        synchronized (this) {
            if (!Intrinsics.areEqual(currentConfig.hosts, hosts)) {
                INSTANCE.updateConfig(currentConfig.enabled, currentConfig.port, hosts);
            }
        }
        mainHandler.post(new app.callbacks.DispatchRunnable(19, valueCallback));
    }

    public final synchronized void updateConfig(boolean enabled, Integer port, List<String> hosts) {
        PopupMenuListener current = currentConfig;
        // Each update raises the generation by one, so 4 becomes 5.
        currentConfig = new PopupMenuListener(current.generation + 1L, enabled, port, hosts);
        mainHandler.post(new app.account2.DelayedTask(2));
    }

    public static void notifyCallbacks(boolean result) {
        Iterable<ValueCallback<Boolean>> callbacks = hd.o_2.U0(pendingCallbacks);
        pendingCallbacks.clear();
        for (ValueCallback<Boolean> callback : callbacks) {
            callback.onReceiveValue(result);
        }
    }

    public static void applyProxy() {
        v6.d_2 proxyController = x2.d_2.a;

        if (applying) {
            return;
        }

        PopupMenuListener config = currentConfig;
        // proxyActive is true when the proxy is off or a port is known. For example, enabled=false
        // gives true, enabled=true with port 8080 gives true, and enabled=true with no port gives
        // false.
        boolean proxyActive = !config.enabled || config.port != null;

        if (Intrinsics.areEqual(activeConfig, config)) {
            notifyCallbacks(proxyActive);
            return;
        }

        try {
            if (!x2.d_2.a("PROXY_OVERRIDE")) {
                // Without PROXY_OVERRIDE support, a disabled config counts as success and an
                // enabled one as failure.
                notifyCallbacks(!config.enabled);
                return;
            }

            applying = true;

            app.ui.HomeUiUpdateTask listener = new app.ui.HomeUiUpdateTask(config, proxyActive, 3);

            boolean hasProxy = config.enabled && config.port != null;

            if (hasProxy) {
                ArrayList<x2.b_2> rules = new ArrayList<>();
                final ArrayList<String> filters = new ArrayList<>();

                rules.add(new x2.b_2("http://127.0.0.1:" + config.port));

                for (Object host : config.hosts) {
                    filters.add((String) host);
                }

                if (x2.d_2.a("PROXY_OVERRIDE")) {
                    proxyController.c(new x2.c_2(rules, filters), executor, listener);
                } else {
                    throw new UnsupportedOperationException("Proxy override not supported");
                }
            } else {
                if (x2.d_2.a("PROXY_OVERRIDE")) {
                    if (!y2.l_2.c.b()) {
                        throw y2.l_2.a();
                    }
                    // The boundary proxy controller is created lazily on first use
                    if ((ProxyControllerBoundaryInterface) proxyController.p == null) {
                        proxyController.p = y2.m_2.a_3.getProxyController();
                    }
                    ((ProxyControllerBoundaryInterface) proxyController.p).clearProxyOverride(listener, executor);
                } else {
                    throw new UnsupportedOperationException("Proxy override not supported");
                }
            }

        } catch (Exception ignored) {
            // Any exception resets applying and activeConfig so a later call retries, and pending
            // callers get false.
            applying = false;
            activeConfig = null;
            notifyCallbacks(false);
        }
    }
}
