// Stand-in name for Kotlin's Pair (renamed core.ErrorMapping). It is also a Map.Entry, so the map stand-ins can take it.
package core;

import java.util.Map;
import java.util.Objects;

public final class ErrorMapping<A, B> implements Map.Entry<A, B>, java.io.Serializable {
    public final A first;
    public final B second;

    public ErrorMapping(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A component1() { return first; }

    public B component2() { return second; }

    @Override public A getKey() { return first; }

    @Override public B getValue() { return second; }

    @Override public B setValue(B value) { throw new UnsupportedOperationException(); }

    @Override
    public boolean equals(Object other) {
        return other instanceof ErrorMapping && Objects.equals(first, ((ErrorMapping<?, ?>) other).first) && Objects.equals(second, ((ErrorMapping<?, ?>) other).second);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
