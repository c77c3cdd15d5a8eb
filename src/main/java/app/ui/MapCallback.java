/*
 * Receives maps for a BaseActivity through MapListener; onReceive only reads the kind set at
 * construction and returns without acting on the map.
 */
package app.ui;

import app.events.EventPayload;
import app.events.MapListener;

import java.util.Map;

public final class MapCallback implements MapListener {
    public final int kind;
    public final BaseActivity host;

    public MapCallback(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.host = baseActivity;
    }

    private final void onCookies(Map map) {
    }

    private final void onEvent(EventPayload payload) {
    }

    private final void onAlert(EventPayload payload) {
    }

    private final void onHeaders(Map map) {
    }

    @Override // app.events.MapListener
    public final void onReceive(Map map) {
        int kind = this.kind;
    }
}
