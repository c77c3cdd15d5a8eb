// Stand-in name for Kotlin's CollectionsKt/ArraysKt/SetsKt (renamed collections.AuthCoroutine); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class AuthCoroutine {
    private AuthCoroutine() {}

    public static <T> List<T> plus(Iterable<? extends T> items, T element) { return CollectionsKt.plus(items, element); }
}
