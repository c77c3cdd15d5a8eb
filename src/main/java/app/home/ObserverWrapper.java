/*
 * Adapts a Kotlin Function1 to a LiveData Observer, passing each onChanged value straight to the
 * wrapped function. It also implements FunctionAdapter, and equality and hash code come from the
 * wrapped function, so two wrappers around the same function compare equal. Kind 1 casts the
 * target to DispatchFunction and fails with ClassCastException if it is not one; every other kind
 * uses it as a plain Function1.
 */
package app.home;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

import account.sharing.DispatchFunction;

public final class ObserverWrapper implements Observer, FunctionAdapter {
    public final Function1 target;
    public final int kind;

    public ObserverWrapper(Function1 function,int i) {
        this.kind = i;
        this.target = function;

    }

    @Override
    public final Function1 getFunctionDelegate() {
        Function1 function1;
        switch (kind) {
            case 0:
            default:
                function1 = target;
                break;
            case 1:
                function1 =(DispatchFunction) target;
                break;
        }
        return function1;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
            default:
                target.invoke(obj);
                return;
            case 1:
                ((DispatchFunction) target).invoke(obj);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        switch (kind) {
            case 0:
            default:
                // Only objects that are both Observer and FunctionAdapter can be equal, and the
                // result is whatever target.equals returns for their delegate.
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    equal = target.equals(((FunctionAdapter) obj).getFunctionDelegate());
                }
                return equal;
            case 1:
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    equal = ((DispatchFunction) (target)).equals(((FunctionAdapter) obj).getFunctionDelegate());
                }
                return equal;
        }
    }

    @Override
    public final int hashCode() {
        // The hash is taken from the target, so wrappers that are equal under the rule above share
        // a hash code.
        switch (kind) {
            case 0:
            default: {
                return target.hashCode();
            }
            case 1: {
                return ((DispatchFunction) target).hashCode();
            }
        }


    }
}
