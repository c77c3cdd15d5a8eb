// Stand-in name for Kotlin's RangesKt.coerceIn and CoroutineContext.plus (renamed util.MathUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package util;

import kotlin.coroutines.CoroutineContext;
import kotlin.ranges.RangesKt;

public final class MathUtils {
    private MathUtils() {}

    public static float clamp(float value, float min, float max) { return RangesKt.coerceIn(value, min, max); }

    public static long clamp(long value, long min, long max) { return RangesKt.coerceIn(value, min, max); }

    public static long coerceIn(long value, long min, long max) { return RangesKt.coerceIn(value, min, max); }

    /** CoroutineContext.plus. */
    public static CoroutineContext plus(CoroutineContext a, CoroutineContext b) { return a.plus(b); }
}
