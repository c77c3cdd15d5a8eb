// Stand-in name for an R8 merged static holder (R8 name qg.f_2) of library calls: compareValues for longs (n, i) and
// RxJava's RxJavaPlugins.onError (t). Hands each on.
package qg;

public final class f_2 {
    /** compareValues(a, b) */
    public static int n(long a, long b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }

    /** RxJavaPlugins.onError(error) */
    public static void t(Throwable error) {
        io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(error);
    }

    /** compareValues(a, b) */
    public static int i(long a, long b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
