// Stand-in name for Kotlin's SetsKt (R8 name kd.f0_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package kd;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.collections.SetsKt;

public final class f0_2 {
    private f0_2() {}

    public static <T> LinkedHashSet<T> I(Set<? extends T> set, T element) { LinkedHashSet<T> out = new LinkedHashSet<>(set); out.add(element); return out; }
}
