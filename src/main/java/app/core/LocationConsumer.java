/*
 * Adapts LocationHandler to java.util.function.Consumer: each accepted object is cast to Location
 * and passed to onLocation.
 */
package app.core;

import android.location.Location;

import java.util.function.Consumer;

import location.LocationHandler;

public final class LocationConsumer implements Consumer {
    public final LocationHandler target;

    public LocationConsumer(LocationHandler target) {
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        this.target.onLocation((Location) obj);
    }
}
