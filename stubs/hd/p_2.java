// Stand-in name for Kotlin's CollectionsKt (listOf) (R8 name hd.p_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package hd;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class p_2 {
    private p_2() {}

    public static <T> List<T> D0(T[] elements) { return CollectionsKt.listOf(elements); }

    public static <T> List<T> g0(T[] elements) { return CollectionsKt.listOfNotNull(elements); }
}
