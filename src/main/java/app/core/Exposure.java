/*
 * Value object with five string fields: scope and unit are required, while id, format and
 * placement may be null. Equality, hashing and toString all cover the five fields.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class Exposure {

    public final String id;
    public final String scope;
    public final String format;
    public final String unit;
    /**
     * This is the only mutable field, and changing it changes equals and hashCode, so it must not
     * be modified while the Exposure is held in a hash-based collection.
     */
    public String placement;

    public Exposure(String id, String scope, String format, String unit, String placement) {
        // A null scope or unit throws here, which lets hashCode call their hashCode without null
        // checks.
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(unit, "unit");
        this.id = id;
        this.scope = scope;
        this.format = format;
        this.unit = unit;
        this.placement = placement;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Exposure)) return false;
        Exposure that = (Exposure) other;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.scope, that.scope)) return false;
        if (!Intrinsics.areEqual(this.format, that.format)) return false;
        if (!Intrinsics.areEqual(this.unit, that.unit)) return false;
        if (!Intrinsics.areEqual(this.placement, that.placement)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and each step multiplies by 31, so equal objects always get
        // equal hashes.
        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + scope.hashCode();
        result = 31 * result + (format == null ? 0 : format.hashCode());
        result = 31 * result + unit.hashCode();
        result = 31 * result + (placement == null ? 0 : placement.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Exposure(id=").append(id)
          .append(", scope=").append(scope)
          .append(", format=").append(format)
          .append(", unit=").append(unit)
          .append(", placement=").append(placement)
          .append(')');
        return sb.toString();
    }
}
