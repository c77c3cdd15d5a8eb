// Stand-in name for Kotlin's Result (renamed results.Outcome); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package results;


public final class Outcome {
    private Outcome() {}

    /** Result.exceptionOrNull of a boxed result value (a gd.i failure, or the real library's). */
    public static Throwable exceptionOrNull(Object result) {
        if (result instanceof gd.i) return ((gd.i) result).exception;
        if (result instanceof kotlin.Result.Failure) return ((kotlin.Result.Failure) result).exception;
        return null;
    }
}
