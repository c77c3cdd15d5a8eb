// Stand-in name for Kotlin's Pair (R8 name gd.h_2). It is also a Map.Entry, so the map stand-ins can take it.
package gd;

import java.util.Map;
import java.util.Objects;

public class h_2<A, B> implements Map.Entry<A, B>, java.io.Serializable {
    public final A o;
    public final B p;

    public h_2(A o, B p) {
        this.o = o;
        this.p = p;
    }

    /** Any pair of the tree (a Map.Entry stand-in or the real kotlin.Pair) as the real kotlin.Pair. */
    @SuppressWarnings("unchecked")
    public static <K, V> kotlin.Pair<K, V> pair(Object p) {
        if (p instanceof kotlin.Pair) return (kotlin.Pair<K, V>) p;
        Map.Entry<K, V> e = (Map.Entry<K, V>) p;
        return new kotlin.Pair<>(e.getKey(), e.getValue());
    }

    @SuppressWarnings("unchecked")
    public static <K, V> kotlin.Pair<K, V>[] pairs(Object[] ps) {
        kotlin.Pair<K, V>[] out = new kotlin.Pair[ps.length];
        for (int i = 0; i < ps.length; i++) out[i] = pair(ps[i]);
        return out;
    }

    public A component1() { return o; }

    public B component2() { return p; }

    @Override public A getKey() { return o; }

    @Override public B getValue() { return p; }

    @Override public B setValue(B value) { throw new UnsupportedOperationException(); }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Objects.equals(o, ((h_2<?, ?>) other).o) && Objects.equals(p, ((h_2<?, ?>) other).p);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(o) * 31 + Objects.hashCode(p);
    }

    @Override
    public String toString() {
        return "(" + o + ", " + p + ")";
    }
}
