// Stand-in name for Kotlin's Pair (renamed core.ErrorMapping). It is also a Map.Entry, so the map stand-ins can take it.
// Its members are tuples.Pair's; this name is its own type because callers declare it.
package core;

public final class ErrorMapping<A, B> extends tuples.Pair<A, B> {
    public ErrorMapping(A first, B second) {
        super(first, second);
    }
}
