// Stand-in name for Kotlin's MapsKt (R8 name hd.c0_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package hd;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;

public final class c0_2 {
    private c0_2() {}

    public static <K, V> V U(Map<K, ? extends V> map, K key) { return MapsKt.getValue(map, key); }

    public static int V(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    public static <K, V> Map<K, V> W(Object pair) { return MapsKt.mapOf(gd.h_2.<K, V>pair(pair)); }

    public static <K, V> Map<K, V> X(Object... pairs) { return MapsKt.mapOf(gd.h_2.<K, V>pairs(pairs)); }

    public static <K, V> Map<K, V> Y(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> more) { return MapsKt.plus(map, more); }

    public static <K, V> Map<K, V> Z(Map<? extends K, ? extends V> map, Object pair) { return MapsKt.plus(map, gd.h_2.<K, V>pair(pair)); }

    public static <K, V> LinkedHashMap<K, V> k0(Object... pairs) { return MapsKt.linkedMapOf(gd.h_2.<K, V>pairs(pairs)); }

    public static <K, V> LinkedHashMap<K, V> l0(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> more) { LinkedHashMap<K, V> out = new LinkedHashMap<>(map); out.putAll(more); return out; }

    public static <K, V> Map<K, V> m0(Map<? extends K, ? extends V> map, Object pair) { return MapsKt.plus(map, gd.h_2.<K, V>pair(pair)); }
}
