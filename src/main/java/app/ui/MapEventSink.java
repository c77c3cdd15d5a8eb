/*
 * Adapts a MapConsumer callback to an EventHost, tagged with an integer kind fixed at
 * construction; accept receives a map and reads that kind, while the private map and event
 * handlers have empty bodies.
 */
package app.ui;

import java.util.Map;

import oh.Event;
import oh.MapConsumer;

public final class MapEventSink implements MapConsumer {
    public final int kind;
    public final EventHost host;

    public MapEventSink(EventHost host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    private final void handleMap(Map map) {
    }

    private final void handleOtherMap(Map map) {
    }

    private final void handleEvent(Event event) {
    }

    private final void handleOtherEvent(Event event) {
    }

    @Override
    public final void accept(Map map) {
        int kind = this.kind;
    }
}
