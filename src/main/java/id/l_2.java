/*
 * The app's merged no-argument actions (R8 name id.l_2), chosen by id. 17: DomainProber's
 * deadline timer, which ends the probe when the deadline passes.
 */
package id;

import app.ads.DomainProber;

public final class l_2 implements ud.a_2 {
    public final int id;
    public final Object target;

    public l_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object c() {
        switch (this.id) {
            case 17:
                ((DomainProber) this.target).finish();
                return hd.t_2.a;
            default:
                throw new IllegalStateException("id.l_2 case " + this.id);
        }
    }
}
