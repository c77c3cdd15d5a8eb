// Stand-in name for Kotlin's EmptyMap (R8 name kd.x_2); o is the real library's empty instance.
package kd;

public final class x_2 {
    private x_2() {}

    public static final java.util.Map<Object, Object> o = kotlin.collections.MapsKt.emptyMap();
}
