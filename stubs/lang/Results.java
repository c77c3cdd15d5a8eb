// Stand-in name for Kotlin's Result (renamed lang.Results); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package lang;


public final class Results {
    private Results() {}

    /** Result.exceptionOrNull of a boxed result value (a gd.i failure, or the real library's). */
    public static Throwable exceptionOf(Object result) {
        if (result instanceof gd.i) return ((gd.i) result).exception;
        if (result instanceof kotlin.Result.Failure) return ((kotlin.Result.Failure) result).exception;
        return null;
    }
}
