package app.ui;

import app.core.PopupMenuListener;
import app.core.ProxyOverrideController;

/**
 * The result of one WebView proxy override apply (kind 3): the applied state becomes the active one, every queued
 * callback gets the result, and a state that changed meanwhile is applied next.
 */
public final class ProxyResultCallback implements Runnable {
    public final PopupMenuListener config;
    public final boolean result;
    public final int kind;

    public ProxyResultCallback(PopupMenuListener config, boolean result, int kind) {
        this.config = config;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        ProxyOverrideController.applying = false;
        ProxyOverrideController.activeConfig = config;
        ProxyOverrideController.notifyCallbacks(result);
        if (!config.equals(ProxyOverrideController.currentConfig)) {
            ProxyOverrideController.applyProxy();
        }
    }
}
