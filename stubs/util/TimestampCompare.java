// Stand-in name for Kotlin's TuplesKt (renamed util.TimestampCompare); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package util;


public final class TimestampCompare {
    private TimestampCompare() {}

    /** TuplesKt.to. */
    public static <A, B> kotlin.Pair<A, B> pair(A first, B second) { return kotlin.TuplesKt.to(first, second); }
}
