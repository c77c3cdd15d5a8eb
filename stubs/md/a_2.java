// Stand-in name for Kotlin's CoroutineSingletons (R8 name md.a_2); COROUTINE_SUSPENDED is the real library's marker.
package md;

public final class a_2 {
    private a_2() {}

    public static final Object COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
