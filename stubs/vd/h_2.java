// Stand-in name for Kotlin's FunctionReferenceImpl (R8 name vd.h_2). The real class is a raw kotlin.Function, which
// Its members are ud.h_2's; this name is its own type because callers extend it.
package vd;

public abstract class h_2 extends ud.h_2 {
    public h_2(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
