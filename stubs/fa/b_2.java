// Stand-in name for Kotlin's RangesKt (R8 name fa.b_2); hands on to kotlin.ranges.RangesKt.
package fa;

public final class b_2 {
    private b_2() {
    }

    /** coerceIn(long, long, long) */
    public static long h(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
