// Stand-in name for Kotlin's Result.Failure (R8 name gd.i). The tree checks failures with `instanceof` under
// each build's name (gd.i, hd.i, jd.i and the renamed base/core/runtime/results/failures ones); those are marker interfaces that
// this one class implements, so one failure value answers every build's check.
package gd;

public final class i implements hd.i, jd.i, base.Failure, base.FailureResult, core.FailureResult, runtime.FailureResult,
        results.FailureResult, failures.Failure, java.io.Serializable {
    public final Throwable exception;

    public i(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof i && exception.equals(((i) other).exception);
    }

    @Override
    public int hashCode() {
        return exception.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
