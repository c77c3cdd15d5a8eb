// Stand-in name for Kotlin's Result, boxed (R8 name gd.j_2); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package gd;


public final class j_2 {
    /** The boxed result value. */
    public final Object o;

    public j_2(Object value) {
        this.o = value;
    }

    /** Result.exceptionOrNull of a boxed result value (a gd.i failure, or the real library's). */
    public static Throwable a(Object result) {
        if (result instanceof gd.i) return ((gd.i) result).exception;
        if (result instanceof kotlin.Result.Failure) return ((kotlin.Result.Failure) result).exception;
        return null;
    }
}
