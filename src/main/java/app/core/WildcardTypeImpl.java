/*
 * Represents a Java wildcard with at most one upper and one lower bound, as built by
 * Utils.typeArgumentToType. A null upper bound is reported as Object and a null lower bound as no
 * bounds, and equality and hashing go through these bound arrays, so an instance equals any
 * WildcardType with the same bounds. getTypeName, also used by toString, renders ?, ? extends X or
 * ? super X.
 */
package app.core;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Arrays;

public final class WildcardTypeImpl implements WildcardType, Type {
    public static final WildcardTypeImpl UNBOUNDED = new WildcardTypeImpl(null, null);
    public final Type upperBound;
    public final Type lowerBound;

    public WildcardTypeImpl(Type upperBound, Type lowerBound) {
        this.upperBound = upperBound;
        this.lowerBound = lowerBound;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof WildcardType) && Arrays.equals(getUpperBounds(), ((WildcardType) obj).getUpperBounds()) && Arrays.equals(getLowerBounds(), ((WildcardType) obj).getLowerBounds());
    }

    @Override
    public final Type[] getLowerBounds() {
        Type type = this.lowerBound;
        if (type == null) {
            return new Type[0];
        }
        return new Type[]{type};
    }

    @Override
    public final String getTypeName() {
        Type type = this.lowerBound;
        if (type != null) {
            return "? super " + Utils.typeName(type);
        }
        Type type2 = this.upperBound;
        // An upper bound of Object prints as a bare ?, the same as none.
        return (type2 == null || jvminternal.Intrinsics.areEqual(type2, Object.class)) ? "?" : "? extends ".concat(Utils.typeName(this.upperBound));
    }

    @Override
    public final Type[] getUpperBounds() {
        Type type = this.upperBound;
        return new Type[]{type == null ? Object.class : type};
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(getUpperBounds()) ^ Arrays.hashCode(getLowerBounds());
    }

    @Override
    public final String toString() {
        return getTypeName();
    }
}
