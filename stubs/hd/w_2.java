// Stand-in name for Kotlin's EmptyList (R8 name hd.w_2); o is the real library's empty instance.
package hd;

public final class w_2 {
    private w_2() {}

    public static final java.util.List<Object> o = kotlin.collections.CollectionsKt.emptyList();
}
