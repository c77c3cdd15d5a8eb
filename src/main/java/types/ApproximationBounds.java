/*
 * Immutable pair of lower and upper bounds, both held as plain Objects. It has value equality over
 * both fields, plus a matching hash and string form.
 */
package types;

import vd.j_2;

public final class ApproximationBounds {
    public final Object lower;
    public final Object upper;

    public ApproximationBounds(Object lower, Object upper) {
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApproximationBounds)) {
            return false;
        }
        ApproximationBounds other = (ApproximationBounds) obj;
        if (!j_2.a(this.lower, other.lower)) {
            return false;
        }
        if (!j_2.a(this.upper, other.upper)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object lower = this.lower;
        // Combines the two hashes as lower * 31 + upper, with null counting as 0. Hashes 2 and 5
        // give 67, and a null lower with upper 5 gives 5.
        int i = (lower == null ? 0 : lower.hashCode()) * 31;
        Object upper = this.upper;
        return i + (upper != null ? upper.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ApproximationBounds(lower=" + this.lower + ", upper=" + this.upper + ")";
    }
}
