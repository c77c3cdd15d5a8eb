/*
 * Immutable pair of lower and upper bounds with value equality, a hash built from both fields and
 * a readable toString.
 */
package app.types;

import ud.j_2;

public final class ApproximationBounds
{
    public final Object lower;
    public final Object upper;
    
    public ApproximationBounds(final Object lower, final Object upper) {
        this.lower = lower;
        this.upper = upper;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApproximationBounds)) {
            return false;
        }
        final ApproximationBounds approximationBounds = (ApproximationBounds)o;
        return j_2.a(this.lower, approximationBounds.lower) && j_2.a(this.upper, approximationBounds.upper);
    }
    
    @Override
    public final int hashCode() {
        final Object lower = this.lower;
        int hashCode;
        if (lower == null) {
            hashCode = 0;
        }
        else {
            hashCode = lower.hashCode();
        }
        // Combines as 31 * hash(lower) + hash(upper), with null counted as 0; e.g. hashes 2 and 5
        // give 67.
        final int n = hashCode * 31;
        final Object upper = this.upper;
        int hashCode2;
        if (upper == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = upper.hashCode();
        }
        return n + hashCode2;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("ApproximationBounds(lower=");
        sb.append(this.lower);
        sb.append(", upper=");
        sb.append(this.upper);
        sb.append(")");
        return sb.toString();
    }
}
