/*
 * Forwards each LiveData change to the wrapped function and bases equals and hashCode on that
 * function, so two adapters around equal functions count as the same observer.
 */
package app.account;

import androidx.lifecycle.Observer;

public final class LiveDataObserverAdapter implements Observer, xd.f_2 {
    public final wd.b_2 function;

    public LiveDataObserverAdapter(wd.b_2 function) {
        this.function = function;
    }

    @Override
    public final wd.b_2 a() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.w(obj);
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal;
        // The other object must be both an Observer and an xd.f_2; the function's own equals then
        // decides.
        if ((other instanceof Observer) && (other instanceof xd.f_2)) {
            wd.b_2 otherFunction = ((xd.f_2) other).a();
            equal = this.function.equals(otherFunction);
        } else {
            equal = false;
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
