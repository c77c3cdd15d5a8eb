// Stand-in name for Kotlin's Intrinsics.Kotlin (renamed runtime.FunctionOwner): the owner class that references to local functions
// name; it has no members.
package runtime;

public final class FunctionOwner {
    private FunctionOwner() {}
}
