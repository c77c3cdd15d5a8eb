// Stand-in name for Kotlin's FunctionReferenceImpl (R8 name vd.h_2); extends kotlin.jvm.internal.FunctionReferenceImpl.
package vd;

public abstract class h_2 extends kotlin.jvm.internal.FunctionReferenceImpl {
    public h_2(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
