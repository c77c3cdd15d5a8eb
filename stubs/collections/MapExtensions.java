// Stand-in name for Kotlin's MapsKt (renamed collections.MapExtensions); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class MapExtensions {
    private MapExtensions() {}

    public static int mapCapacity(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    public static <K, V> Map<K, V> mapOf(Object... pairs) { return MapsKt.mapOf(gd.h_2.<K, V>pairs(pairs)); }

    public static <K, V> void putAll(Map<? super K, ? super V> map, Object[] pairs) { MapsKt.putAll(map, gd.h_2.<K, V>pairs(pairs)); }
}
