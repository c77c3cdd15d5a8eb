/*
 * Keeps the current Route and applies it to the WebView proxy override on the main thread.
 * setRoute replaces the route with an incremented generation and posts a deferred action to the
 * main handler. updateRoute rebuilds the bypass list from the stored "api_url". applyProxyOverride
 * compares the route with lastAppliedRoute. It returns at once when they are equal, and otherwise
 * sets a localhost proxy or clears the override, with a HomeUiUpdateTask as the completion
 * runnable. Callbacks queued in pendingCallbacks receive the success value, and the applying flag
 * blocks re-entry while a change is pending.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import app.account.DeferredAction2;
import app.actions.DispatchRunnable;
import app.collections.CollectionUtils;
import app.concurrent.MainThreadExecutor;
import app.proxy.ProxyControllerHandle;
import app.proxy.config.ProxyConfigRequest;
import app.ui.HomeUiUpdateTask;
import app.webview.ProxyRule;
import app.webview.WebViewFeatures;
import app.webview.boundary.ProxyBridge;
import app.webview.boundary.ProxyFeatureChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;

public final class ProxyOverrideManager {

    public static boolean overrideEnabled;
    public static boolean applying;
    public static Route lastAppliedRoute;
    public static final ProxyOverrideManager INSTANCE = new ProxyOverrideManager();
    /**
     * The initial route has generation 0, no proxy, no port, and the bypasses that normalizeOrigin
     * gives for a null origin.
     */
    public static volatile Route currentRoute = new Route(0L, false, null, AllowedOrigins.normalizeOrigin(null));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final MainThreadExecutor mainExecutor = new MainThreadExecutor(2);
    /**
     * Each callback receives the Boolean outcome of the next notifyCallbacks round, and the list
     * is emptied each round.
     */
    public static final ArrayList pendingCallbacks = new ArrayList();

    public static void notifyCallbacks(boolean success) {
        ArrayList list = pendingCallbacks;
        Iterable iterableC0 = CollectionUtils.toList(list);
        list.clear();
        Iterator it = iterableC0.iterator();
        while (it.hasNext()) {
            ((ValueCallback) it.next()).onReceiveValue(Boolean.valueOf(success));
        }
    }

    public static void applyProxyOverride() {
        ProxyControllerHandle handle = WebViewFeatures.proxyController;
        if (applying) {
            return;
        }
        Route route = currentRoute;
        // Success means nothing has to be proxied, or a port is available. Example: active with
        // port null gives false, while inactive gives true whatever the port.
        boolean z = !route.active || route.port != null;
        // A route equal to the last applied one, including its generation, needs no WebView call.
        if (Objects.equals(lastAppliedRoute, route)) {
            notifyCallbacks(z);
            return;
        }
        try {
            if (!WebViewFeatures.isSupported("PROXY_OVERRIDE")) {
                // Without override support, the result is a success only when the route needs no
                // proxy.
                notifyCallbacks(!route.active);
                return;
            }
            // Set before the asynchronous call so that calls made meanwhile return at once.
            applying = true;
            HomeUiUpdateTask runnable = new HomeUiUpdateTask(route, z, 3);
            if (route.active && route.port != null) {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                arrayList.add(new ProxyRule("http://127.0.0.1:" + route.port.intValue()));
                Iterator it = route.bypasses.iterator();
                while (it.hasNext()) {
                    arrayList2.add((String) it.next());
                }
                if (!WebViewFeatures.isSupported("PROXY_OVERRIDE")) {
                    throw new UnsupportedOperationException("Proxy override not supported");
                }
                ProxyConfigRequest request = new ProxyConfigRequest(9, arrayList, arrayList2);
                MainThreadExecutor executor = mainExecutor;
                handle.setProxyOverride(request, executor, runnable);
                return;
            }
            if (!WebViewFeatures.isSupported("PROXY_OVERRIDE")) {
                throw new UnsupportedOperationException("Proxy override not supported");
            }
            MainThreadExecutor executor2 = mainExecutor;
            if (!ProxyFeatureChecker.proxyOverride.isSupported()) {
                throw ProxyFeatureChecker.unsupported();
            }
            // The boundary controller is obtained lazily on first use and cached in the handle.
            if (((ProxyControllerBoundaryInterface) handle.controller) == null) {
                handle.controller = ProxyBridge.factory.getProxyController();
            }

            ((ProxyControllerBoundaryInterface) handle.controller).clearProxyOverride(runnable, executor2);
            return;
        } catch (Exception exception) {
            applying = false;
            lastAppliedRoute = null;
            notifyCallbacks(false);
            return;
        }
    }

    /**
     * Rebuilds the bypasses from the stored "api_url" and replaces the route only when they
     * changed, keeping its active flag and port. The callback is posted in a DispatchRunnable on
     * every call, changed or not.
     */
    public final void updateRoute(Context ctx, ValueCallback callback) {
        List allowedHosts = AllowedOrigins.allowedHosts;
        List originList = AllowedOrigins.normalizeOrigin(AppSettings.getPrefString(ctx, "api_url"));
        synchronized (this) {
            if (!Objects.equals(currentRoute.bypasses, originList)) {
                INSTANCE.setRoute(currentRoute.active, currentRoute.port, originList);
            }
        }
        mainHandler.post(new DispatchRunnable(21, callback));
    }

    public final synchronized void setRoute(boolean active, Integer port, List bypasses) {
        // The incremented generation makes the new route differ from lastAppliedRoute even with
        // identical settings, so the next apply is not skipped.
        currentRoute = new Route(currentRoute.generation + 1L, active, port, bypasses);
        mainHandler.post(new DeferredAction2(2));
    }
}
