// Stand-in name for Kotlin's runCatching failure wrapper (kotlin.ResultKt.createFailure) as the renamed code calls it
// (app.report.ErrorReporter.report): wraps the error in a Result failure value; callers drop it.
package app.report;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static Object report(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
