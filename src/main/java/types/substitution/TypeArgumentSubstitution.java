/*
 * A substitution that supplies a projection only for vf.b_2 keys and returns null for every other
 * key.
 */
package types.substitution;

import ig.b1_2;
import ig.h0_2;
import ig.n0_2;
import ig.o0_2;
import ig.q0_2;

import xd.k_2;

public final class TypeArgumentSubstitution extends o0_2 {

    @Override
    public final q0_2 g(n0_2 key) {
        k_2.f(key, "key");
        vf.b_2 proj = null;
        if (key instanceof vf.b_2) {
            proj = (vf.b_2) key;
        }
        if (proj == null) {
            return null;
        }
        // When proj.c().c() holds, the projection is rebuilt from proj.c().b() with OUT_VARIANCE;
        // otherwise proj.c() is returned unchanged.
        if (proj.c().c()) {
            return new h0_2(proj.c().b(), b1_2.OUT_VARIANCE);
        }
        return proj.c();
    }
}
