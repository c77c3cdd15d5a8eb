// Stand-in name for Kotlin's Result.Failure (renamed runtime.FailureResult): a marker that the one failure class gd.i implements.
package runtime;

public interface FailureResult {
}
