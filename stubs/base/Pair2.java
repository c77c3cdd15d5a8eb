// Stand-in name for Kotlin's Pair (renamed base.Pair2). It is also a Map.Entry, so the map stand-ins can take it.
// Its members are tuples.Pair's; this name is its own type because callers declare it.
package base;

public final class Pair2<A, B> extends tuples.Pair<A, B> {
    public Pair2(A first, B second) {
        super(first, second);
    }
}
