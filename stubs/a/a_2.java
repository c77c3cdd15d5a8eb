// Stand-in name for an R8 merged static holder (R8 name a.a_2) of library calls: CoroutineContext.plus (L, Q),
// kotlin.io readBytes (R), kotlin.ranges coerceIn (l) and androidx.core TraceCompat.beginSection (b, e). Hands each on.
package a;

import androidx.core.os.TraceCompat;
import java.io.IOException;
import java.io.InputStream;
import kotlin.coroutines.CoroutineContext;

public final class a_2 {
    /** context.plus(other) */
    public static CoroutineContext L(CoroutineContext context, CoroutineContext other) {
        return context.plus(other);
    }

    /** context.plus(other) */
    public static CoroutineContext Q(CoroutineContext context, CoroutineContext other) {
        return context.plus(other);
    }

    /** InputStream.readBytes() */
    public static byte[] R(InputStream in) throws IOException {
        return kotlin.io.ByteStreamsKt.readBytes(in);
    }

    /** coerceIn(long, long, long) */
    public static long l(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /** TraceCompat.beginSection */
    public static void b(String section) {
        TraceCompat.beginSection(section);
    }

    /** TraceCompat.beginSection */
    public static void e(String section) {
        TraceCompat.beginSection(section);
    }
}
