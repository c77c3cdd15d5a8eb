// Stand-in name for Kotlin's CoroutineSingletons (renamed ld.CoroutineSingletons); COROUTINE_SUSPENDED is the real library's marker.
package ld;

public final class CoroutineSingletons {
    private CoroutineSingletons() {}

    public static final Object COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
