// Stand-in name for Kotlin's EmptySet (R8 name hd.y_2); o is the real library's empty instance.
package hd;

public final class y_2 {
    private y_2() {}

    public static final java.util.Set<Object> o = kotlin.collections.SetsKt.emptySet();
}
