// Stand-in name for Kotlin's FunctionReferenceImpl (renamed runtime.FunctionReference). The real class is a raw kotlin.Function, which
// Its members are ud.h_2's; this name is its own type because callers extend it.
package runtime;

public abstract class FunctionReference extends ud.h_2 {
    public FunctionReference(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
