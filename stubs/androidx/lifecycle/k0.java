// Stand-in name for lifecycle-runtime-ktx's LifecycleOwnerKt (R8 name androidx.lifecycle.k0): b(owner) = owner.lifecycleScope.
package androidx.lifecycle;

public final class k0 {
    /** LifecycleOwnerKt.getLifecycleScope(owner); the library's scope is a LifecycleCoroutineScopeImpl. */
    public static LifecycleCoroutineScopeImpl b(LifecycleOwner owner) {
        return (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
