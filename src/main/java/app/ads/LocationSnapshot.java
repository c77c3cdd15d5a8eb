/*
 * Immutable value for one location fix: latitude, longitude, accuracy, capture time and source
 * label. It provides field-by-field equality, a matching hash and a readable string form.
 */
package app.ads;

import lang.Checks;

public final class LocationSnapshot {
    public final double latitude;
    public final double longitude;
    public final float accuracyMeters;
    public final long capturedAtMs;
    public final String source;

    public LocationSnapshot(double latitude, double longitude, float accuracyMeters, long capturedAtMs, String source) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracyMeters = accuracyMeters;
        this.capturedAtMs = capturedAtMs;
        this.source = source;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationSnapshot)) {
            return false;
        }
        LocationSnapshot locationSnapshot = (LocationSnapshot) obj;
        // Double.compare and Float.compare, unlike ==, treat NaN as equal to itself and 0.0 as
        // different from -0.0. This keeps equals consistent with hashCode.
        if (Double.compare(this.latitude, locationSnapshot.latitude) != 0) {
            return false;
        }
        if (Double.compare(this.longitude, locationSnapshot.longitude) != 0) {
            return false;
        }
        if (Float.compare(this.accuracyMeters, locationSnapshot.accuracyMeters) != 0) {
            return false;
        }
        if (this.capturedAtMs != locationSnapshot.capturedAtMs) {
            return false;
        }
        return Checks.areEqual(this.source, locationSnapshot.source);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31. source.hashCode() is called
        // directly, so a null source throws here.
        return this.source.hashCode() + ((Long.hashCode(this.capturedAtMs) + ((Float.hashCode(this.accuracyMeters) + ((Double.hashCode(this.longitude) + (Double.hashCode(this.latitude) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Snapshot(latitude=");
        sb.append(this.latitude);
        sb.append(", longitude=");
        sb.append(this.longitude);
        sb.append(", accuracyMeters=");
        sb.append(this.accuracyMeters);
        sb.append(", capturedAtMs=");
        sb.append(this.capturedAtMs);
        sb.append(", source=");
        // Produces a string such as "Snapshot(latitude=1.5, longitude=2.0, accuracyMeters=10.0,
        // capturedAtMs=1000, source=gps)".
        return sb.append(this.source).append(')').toString();
    }
}
