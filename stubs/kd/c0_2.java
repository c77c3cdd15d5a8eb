// Stand-in name for Kotlin's MapsKt (R8 name kd.c0_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package kd;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;

public final class c0_2 {
    private c0_2() {}

    public static int P(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    public static <K, V> Map<K, V> R(Object... pairs) { return MapsKt.mapOf(gd.h_2.<K, V>pairs(pairs)); }

    public static <K, V> Map<K, V> V(Iterable<?> pairs) { Map<K, V> out = new LinkedHashMap<>(); for (Object p : pairs) { kotlin.Pair<K, V> kp = gd.h_2.pair(p); out.put(kp.getFirst(), kp.getSecond()); } return out; }
}
