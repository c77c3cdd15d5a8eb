// Stand-in name for Kotlin's Result.Failure (renamed base.FailureResult): a marker that the one failure class gd.i implements.
package base;

public interface FailureResult {
}
