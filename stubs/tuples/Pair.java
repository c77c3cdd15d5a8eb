// Stand-in name for Kotlin's Pair (renamed tuples.Pair). It is also a Map.Entry, so the map stand-ins can take it.
package tuples;

import java.util.Map;
import java.util.Objects;

public class Pair<A, B> implements Map.Entry<A, B>, java.io.Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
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
        return other != null && other.getClass() == getClass() && Objects.equals(first, ((Pair<?, ?>) other).first) && Objects.equals(second, ((Pair<?, ?>) other).second);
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
