/*
 * An immutable value for one location fix: coordinates, accuracy in meters, capture time in
 * milliseconds and a source label. equals, hashCode and toString are all based on these five
 * fields.
 */
package app.core;

import runtime.Intrinsics;
import strings.StringBuilderUtils;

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
        LocationSnapshot snapshot = (LocationSnapshot) obj;
        // Double.compare and Float.compare are used rather than ==, so NaN equals NaN and 0.0
        // differs from -0.0. This keeps equals consistent with the hash codes of the boxed types.
        return Double.compare(this.latitude, snapshot.latitude) == 0 && Double.compare(this.longitude, snapshot.longitude) == 0 && Float.compare(this.accuracyMeters, snapshot.accuracyMeters) == 0 && this.capturedAtMs == snapshot.capturedAtMs && Intrinsics.areEqual(this.source, snapshot.source);
    }

    @Override
    public final int hashCode() {
        // Combines all five fields with multiplier 31 in declaration order. source must not be
        // null, or the last step throws NullPointerException.
        int result = Double.hashCode(this.latitude) * 31;
        result = (Double.hashCode(this.longitude) + result) * 31;
        result = (Float.hashCode(this.accuracyMeters) + result) * 31;
        result = (Long.hashCode(this.capturedAtMs) + result) * 31;
        return this.source.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Output starts with "Snapshot(" rather than the class name, followed by each field label.
        StringBuilder sb = new StringBuilder("Snapshot(latitude=");
        sb.append(this.latitude);
        sb.append(", longitude=");
        sb.append(this.longitude);
        sb.append(", accuracyMeters=");
        sb.append(this.accuracyMeters);
        sb.append(", capturedAtMs=");
        sb.append(this.capturedAtMs);
        sb.append(", source=");
        return StringBuilderUtils.finish(sb, this.source, ')');
    }
}
