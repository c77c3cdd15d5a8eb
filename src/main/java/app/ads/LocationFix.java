/*
 * Plain mutable holder with public, unchecked fields for a flag, coordinates, zoom level and
 * settings.
 */
package app.ads;

import app.location.LocationSettings;

public final class LocationFix {
    public boolean enabled;
    public FreeAccountTimer sourceEntry;
    public double latitude;
    public double longitude;
    public int zoomLevel;
    public LocationSettings settings;
}
