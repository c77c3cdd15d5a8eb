// Stand-in name for Kotlin's Result.Failure (R8 name hd.i): a marker that the one failure class gd.i implements.
package hd;

public interface i {
}
