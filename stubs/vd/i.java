// Stand-in name for Kotlin's Intrinsics.Kotlin (R8 name vd.i): the owner class that references to local functions
// name; it has no members.
package vd;

public final class i {
    private i() {}
}
