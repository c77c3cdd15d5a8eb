// Stand-in name for Kotlin's MapsKt (R8 name id.c0_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package id;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class c0_2 {
    private c0_2() {}

    public static <K, V> V S(Map<K, ? extends V> map, K key) { return MapsKt.getValue(map, key); }

    public static int T(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    public static <K, V> Map<K, V> U(Object pair) { return MapsKt.mapOf(gd.h_2.<K, V>pair(pair)); }

    public static <K, V> Map<K, V> V(Object... pairs) { return MapsKt.mapOf(gd.h_2.<K, V>pairs(pairs)); }

    public static <K, V> Map<K, V> X(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> more) { return MapsKt.plus(map, more); }

    public static <K, V> Map<K, V> Y(Map<? extends K, ? extends V> map, Object pair) { return MapsKt.plus(map, gd.h_2.<K, V>pair(pair)); }

    public static <K, V> void Z(Map<? super K, ? super V> map, Object[] pairs) { MapsKt.putAll(map, gd.h_2.<K, V>pairs(pairs)); }
}
