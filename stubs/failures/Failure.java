// Stand-in name for Kotlin's Result.Failure (renamed failures.Failure): a marker that the one failure class gd.i implements.
package failures;

public interface Failure {
}
