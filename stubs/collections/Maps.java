// Stand-in name for Kotlin's MapsKt (renamed collections.Maps); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class Maps {
    private Maps() {}

    public static <K, V> V getValue(Map<K, ? extends V> map, K key) { return MapsKt.getValue(map, key); }

    public static <K, V> Map<K, V> mapOf(Object... pairs) { return MapsKt.mapOf(gd.h_2.<K, V>pairs(pairs)); }

    public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> more) { return MapsKt.plus(map, more); }

    public static <K, V> Map<K, V> singletonMap(Object pair) { return MapsKt.mapOf(gd.h_2.<K, V>pair(pair)); }

    public static <K, V> Map<K, V> plusEntry(Map<? extends K, ? extends V> map, Object pair) { return MapsKt.plus(map, gd.h_2.<K, V>pair(pair)); }
}
