/*
 * Mutable holder of location details, coordinates, zoom level and an enabled flag; no behavior.
 */
package app.core;

import geo.LocationDetails;

public final class LocationRecord {
    public LocationDetails details;
    public CountdownTimerTick location;
    public double latitude;
    public double longitude;
    public int zoomLevel;
    public boolean enabled;
}
