// Stand-in name for an R8 merged static holder (R8 name fa.b_2): kotlin.ranges coerceIn (h long, f float) and listOf(x) (C); hands on to kotlin.
package fa;

public final class b_2 {
    private b_2() {
    }

    /** coerceIn(long, long, long) */
    public static long h(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /** coerceIn(float, float, float) */
    public static float f(float value, float min, float max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /** listOf(element) */
    public static java.util.List<Object> C(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
