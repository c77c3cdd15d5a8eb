// Stand-in name for Kotlin's Result.Failure (renamed base.Failure): a marker that the one failure class gd.i implements.
package base;

public interface Failure {
}
