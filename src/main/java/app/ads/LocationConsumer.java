/*
 * Adapts a LocationSink to java.util.function.Consumer by casting each accepted object to Location
 * and passing it on.
 */
package app.ads;

import android.location.Location;
import java.util.function.Consumer;
import location.LocationSink;

public final class LocationConsumer implements Consumer {
    public final LocationSink listener;

    public LocationConsumer(LocationSink sink) {
        this.listener = sink;
    }

    @Override
    public final void accept(Object obj) {
        this.listener.accept((Location) obj);
    }
}
