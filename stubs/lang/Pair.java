// Stand-in name for Kotlin's Pair (renamed lang.Pair). It is also a Map.Entry, so the map stand-ins can take it.
// Its members are tuples.Pair's; this name is its own type because callers declare it.
package lang;

public final class Pair<A, B> extends tuples.Pair<A, B> {
    public Pair(A first, B second) {
        super(first, second);
    }
}
