/*
 * Adapts a single callback to an observer interface. b forwards each value to the callback, and
 * equals and hashCode defer to it, so two adapters over the same callback count as one observer.
 */
package app.account;

public final class ObserverAdapter implements androidx.lifecycle.a0_2, vd.f_2 {
    public final ud.b_2 callback;

    public ObserverAdapter(ud.b_2 function) {
        super();
        this.callback = function;
    }

    @Override
    public final ud.b_2 a() {
        return this.callback;
    }

    @Override
    public final void b(Object value) {
        this.callback.w(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only to objects implementing both interfaces whose callback is equal to this one.
        if ((other instanceof androidx.lifecycle.a0_2) && (other instanceof vd.f_2)) {
            ud.b_2 function = ((vd.f_2) other).a();
            return this.callback.equals(function);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }
}
