/*
 * Wraps a Kotlin function as an androidx.lifecycle.a0_2: each b call passes its value straight to
 * the function. Equality and hash code follow the wrapped function, so two wrappers around the
 * same function compare equal.
 */
package app.account2;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

public final class ForwardingObserver implements androidx.lifecycle.a0_2, FunctionAdapter {
    public final Function1 target;

    public ForwardingObserver(Function1 target) {
        this.target = target;
    }

    @Override
    public final void b(Object obj) {
        this.target.invoke(obj);
    }

    @Override
    public final Function1 getFunctionDelegate() {
        return this.target;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any object that is both an a0_2 and a FunctionAdapter is equal when its delegate equals
        // this target. hashCode uses the same target so the two stay consistent.
        if ((obj instanceof androidx.lifecycle.a0_2) && (obj instanceof FunctionAdapter)) {
            Function<?> other = ((FunctionAdapter) obj).getFunctionDelegate();
            return this.target.equals(other);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.target.hashCode();
    }
}
