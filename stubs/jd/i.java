// Stand-in name for Kotlin's Result.Failure (R8 name jd.i): a marker that the one failure class gd.i implements.
package jd;

public interface i {
}
