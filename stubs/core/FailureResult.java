// Stand-in name for Kotlin's Result.Failure (renamed core.FailureResult): a marker that the one failure class gd.i implements.
package core;

public interface FailureResult {
}
