// Stand-in name for Kotlin's Triple (renamed tuples.Triple).
package tuples;

import java.util.Objects;

public final class Triple<A, B, C> implements java.io.Serializable {
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A component1() { return first; }

    public B component2() { return second; }

    public C component3() { return third; }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Triple)) return false;
        Triple<?, ?, ?> t = (Triple<?, ?, ?>) other;
        return Objects.equals(first, t.first) && Objects.equals(second, t.second) && Objects.equals(third, t.third);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
