/*
 * Wraps a delegate so it can be registered through androidx.lifecycle.a0_2 and exposed through
 * vd.f_2: b passes each value to the delegate's w, and a returns the delegate. Every kind behaves
 * the same (the other builds' kinds only cast the delegate to their own lambda classes).
 */
package app.ui;


public final class ObserverAdapter implements androidx.lifecycle.a0_2, vd.f_2 {
    public final int kind;
    public final ud.b_2 delegate;

    public ObserverAdapter(ud.b_2 delegate, int i) {
        this.kind = i;
        this.delegate = delegate;
    }

    @Override // androidx.lifecycle.a0_2
    public final void b(Object obj) {
        switch (this.kind) {
            case 0:
                this.delegate.w(obj);
                return;
            case 1:
                this.delegate.w(obj);
                return;
            default:
                this.delegate.w(obj);
                return;
        }
    }

    @Override // vd.f_2
    public final ud.b_2 a() {
        switch (this.kind) {
            case 0:
                return this.delegate;
            case 1:
                return this.delegate;
            default:
                return this.delegate;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                boolean z = false;
                if ((obj instanceof androidx.lifecycle.a0_2) && (obj instanceof vd.f_2)) {
                    z = this.delegate.equals(((vd.f_2) obj).a());
                }
                if (!z) {
                    return false;
                }
                break;
            case 1:
                if (!(obj instanceof androidx.lifecycle.a0_2) || !(obj instanceof vd.f_2) || !this.delegate.equals(((vd.f_2) obj).a())) {
                    return false;
                }
                break;
            default:
                if (!(obj instanceof androidx.lifecycle.a0_2) || !(obj instanceof vd.f_2) || !this.delegate.equals(((vd.f_2) obj).a())) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                return this.delegate.hashCode();
            case 1:
                return this.delegate.hashCode();
            default:
                return this.delegate.hashCode();
        }
    }
}
