// Stand-in name for an R8 merged static holder (R8 name de.e0_2) of kotlin.ranges coerceIn (c float, d int, e long);
// hands on to kotlin.ranges.RangesKt.
package de;

public final class e0_2 {
    public static float c(float value, float min, float max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    public static int d(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    public static long e(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
