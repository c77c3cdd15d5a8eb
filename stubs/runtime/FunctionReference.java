// Stand-in name for Kotlin's FunctionReferenceImpl (renamed runtime.FunctionReference); extends kotlin.jvm.internal.FunctionReferenceImpl.
package runtime;

public abstract class FunctionReference extends kotlin.jvm.internal.FunctionReferenceImpl {
    public FunctionReference(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
