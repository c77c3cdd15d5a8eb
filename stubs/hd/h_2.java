// Stand-in name for Kotlin's Pair (R8 name hd.h_2). It is also a Map.Entry, so the map stand-ins can take it.
package hd;

import java.util.Map;
import java.util.Objects;

public final class h_2<A, B> implements Map.Entry<A, B>, java.io.Serializable {
    public final A o;
    public final B p;

    public h_2(A o, B p) {
        this.o = o;
        this.p = p;
    }

    public A component1() { return o; }

    public B component2() { return p; }

    @Override public A getKey() { return o; }

    @Override public B getValue() { return p; }

    @Override public B setValue(B value) { throw new UnsupportedOperationException(); }

    @Override
    public boolean equals(Object other) {
        return other instanceof h_2 && Objects.equals(o, ((h_2<?, ?>) other).o) && Objects.equals(p, ((h_2<?, ?>) other).p);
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
