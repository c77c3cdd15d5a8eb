/*
 * Wraps a Transform so it can be registered as a LiveData Observer. The kind set at construction
 * picks how the wrapped function is viewed: as a plain Transform for 0, cast to ValueMapper for 1,
 * and cast to ObserverCallback otherwise. onChanged forwards each emitted value to that function.
 * equals and hashCode are delegated to the function, so two wrappers around equal functions
 * compare equal and hash alike.
 */
package app.ui;

import androidx.lifecycle.Observer;

import app.callbacks.ObserverCallback;
import app.transform.ValueMapper;
import td.Transform;
import ud.FunctionAdapter;

public final class ObserverWrapper implements Observer, FunctionAdapter {
    public final int kind;
    public final Transform function;

    public ObserverWrapper(Transform function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Transform getFunctionDelegate() {
        // The casts for kinds 1 and above throw ClassCastException if the stored function is not
        // of the expected type, so kind must match what the constructor received.
        switch (this.kind) {
            case 0:
                return this.function;
            case 1:
                return (ValueMapper) this.function;
            default:
                return (ObserverCallback) this.function;
        }
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                this.function.invoke(obj);
                return;
            case 1:
                ((ValueMapper) this.function).invoke(obj);
                return;
            default:
                ((ObserverCallback) this.function).invoke(obj);
                return;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality holds only against an object that is both an Observer and a FunctionAdapter,
        // and compares this function with the other object's delegate; a wrapper around an equal
        // function therefore matches.
        switch (this.kind) {
            case 0:
                if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter)) {
                    return false;
                }
                return this.function.equals(((FunctionAdapter) obj).getFunctionDelegate());
            case 1:
                if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ValueMapper) this.function).equals(((FunctionAdapter) obj).getFunctionDelegate());
            default:
                if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ObserverCallback) this.function).equals(((FunctionAdapter) obj).getFunctionDelegate());
        }
    }

    @Override
    public final int hashCode() {
        // Returns the function's own hash, consistent with equals comparing delegates rather than
        // wrapper identity.
        switch (this.kind) {
            case 0:
                return this.function.hashCode();
            case 1:
                return ((ValueMapper) this.function).hashCode();
            default:
                return ((ObserverCallback) this.function).hashCode();
        }
    }
}
