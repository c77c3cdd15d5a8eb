// Stand-in name for Kotlin's FunctionReferenceImpl (R8 name ud.h_2); extends kotlin.jvm.internal.FunctionReferenceImpl.
package ud;

public abstract class h_2 extends kotlin.jvm.internal.FunctionReferenceImpl {
    public h_2(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
