// Stand-in name for Kotlin's Result.Failure (renamed results.FailureResult): a marker that the one failure class gd.i implements.
package results;

public interface FailureResult {
}
