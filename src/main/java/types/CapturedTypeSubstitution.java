/*
 * Substitution that answers only for tf.b_2 keys and returns null for every other key.
 */
package types;

import app.util.c1_2;
import app.util.h0_2;
import app.util.n0_2;
import app.util.o0_2;
import app.util.r0_2;

import vd.j_2;

public final class CapturedTypeSubstitution extends o0_2 {
    @Override
    public final r0_2 g(n0_2 key) {
        j_2.f(key, "key");
        tf.b_2 typeConstructor = key instanceof tf.b_2 ? (tf.b_2) key : null;
        if (typeConstructor == null) {
            return null;
        }
        // When c().c() holds, the projection is rebuilt from c().b() with OUT_VARIANCE; otherwise
        // c() is returned unchanged.
        if (typeConstructor.c().c()) {
            return new h0_2(typeConstructor.c().b(), c1_2.OUT_VARIANCE);
        }
        return typeConstructor.c();
    }
}
