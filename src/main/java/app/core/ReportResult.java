/*
 * Immutable pair of flags for one location report: whether the server accepted it and whether a
 * location was available. Equality, hashing and the text form all use both fields.
 */
package app.core;

public final class ReportResult {
    public final boolean success;
    public final boolean locationAvailable;

    public ReportResult(boolean success, boolean locationAvailable) {
        this.success = success;
        this.locationAvailable = locationAvailable;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReportResult)) {
            return false;
        }
        ReportResult other = (ReportResult) obj;
        if (this.success != other.success) {
            return false;
        }
        return this.locationAvailable == other.locationAvailable;
    }

    @Override
    public final int hashCode() {
        // Computes 31*hash(success)+hash(locationAvailable), so (true,false) and (false,true) hash
        // differently.
        int result = Boolean.hashCode(this.success) * 31;
        return Boolean.hashCode(this.locationAvailable) + result;
    }

    @Override
    public final String toString() {
        return "Result(success=" + this.success + ", locationAvailable=" + this.locationAvailable + ")";
    }
}
