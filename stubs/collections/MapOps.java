// Stand-in name for Kotlin's MapsKt (renamed collections.MapOps); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package collections;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class MapOps {
    private MapOps() {}

    public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> map, Object pair) { return MapsKt.plus(map, gd.h_2.<K, V>pair(pair)); }
}
