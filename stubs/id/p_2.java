// Stand-in name for Kotlin's CollectionsKt (listOf) (R8 name id.p_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package id;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class p_2 {
    private p_2() {}

    public static <T> List<T> O(T[] elements) { return CollectionsKt.listOf(elements); }

    public static <T> List<T> P(T element) { return CollectionsKt.listOfNotNull(element); }

    public static <T> ArrayList<T> Q(T[] elements) { return CollectionsKt.arrayListOf(elements); }
}
