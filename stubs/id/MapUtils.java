// Stand-in name for Kotlin's MapsKt (renamed id.MapUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package id;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class MapUtils {
    private MapUtils() {}

    public static <K, V> V getValue(Map<K, ? extends V> map, K key) { return MapsKt.getValue(map, key); }

    public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> map, Object pair) { return MapsKt.plus(map, gd.h_2.<K, V>pair(pair)); }

    public static <K, V> Map<K, V> mapOf(Object... pairs) { return MapsKt.mapOf(gd.h_2.<K, V>pairs(pairs)); }
}
