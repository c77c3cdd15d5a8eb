/*
 * Pairs a lower and an upper value in final fields, with equality, hashing and text all derived
 * from both fields.
 */
package types.substitution;

import xd.k_2;

public final class ApproximationBounds {

    public final Object lower;
    public final Object upper;

    public ApproximationBounds(Object lower, Object upper) {
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApproximationBounds)) return false;
        ApproximationBounds other = (ApproximationBounds) o;
        // Lower is compared first, so a mismatch there returns false before upper is examined.
        if (!k_2.a(this.lower, other.lower)) return false;
        return k_2.a(this.upper, other.upper);
    }

    @Override
    public final int hashCode() {
        int h = 0;
        Object o = this.lower;
        // The hash is 31 * hash(lower) + hash(upper), with null counting as 0; lower hashing to 2
        // and a null upper give 62.
        int result = (o == null ? 0 : o.hashCode()) * 31;
        Object o2 = this.upper;
        if (o2 != null) {
            h = o2.hashCode();
        }
        return result + h;
    }

    @Override
    public final String toString() {
        return "ApproximationBounds(lower=" + this.lower + ", upper=" + this.upper + ")";
    }
}
