// Stand-in name for Kotlin's ResultKt (renamed results.ResultKt). A failure is made as gd.i, the failure class that
// answers every build's `instanceof` check; throwOnFailure also knows the real library's failures.
package results;

public final class ResultKt {
    private ResultKt() {}

    public static Object createFailure(Throwable exception) {
        return new gd.i(exception);
    }

    public static void throwOnFailure(Object result) {
        if (result instanceof gd.i) ResultKt.<RuntimeException>sneakyThrow(((gd.i) result).exception);
        kotlin.ResultKt.throwOnFailure(result);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
