// Stand-in name for Kotlin's Pair (R8 name hd.h_2). It is also a Map.Entry, so the map stand-ins can take it.
// Its members are gd.h_2's; this name is its own type because callers declare it.
package hd;

public final class h_2<A, B> extends gd.h_2<A, B> {
    public h_2(A o, B p) {
        super(o, p);
    }
}
