// Stand-in name for Kotlin's FunctionReferenceImpl (R8 name ud.h_2). The real class is a raw kotlin.Function, which
// javac will not combine with the Function0<Object> stand-ins its subclasses implement, so this one extends
// kotlin.jvm.internal.Lambda<Object> and keeps the reference's owner, name and signature for equals, as
// FunctionReference does.
package ud;

import java.util.Objects;

public abstract class h_2 extends kotlin.jvm.internal.Lambda<Object> {
    private final Class<?> owner;
    private final String name;
    private final String signature;

    public h_2(int arity, Class<?> owner, String name, String signature, int flags) {
        super(arity);
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof h_2)) return false;
        h_2 ref = (h_2) other;
        return owner == ref.owner && name.equals(ref.name) && signature.equals(ref.signature);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, name, signature);
    }

    @Override
    public String toString() {
        return "function " + name + " (Kotlin reflection is not available)";
    }
}
