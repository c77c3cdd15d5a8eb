/*
 * Substitution that answers only sf.b_2 keys, returning null for any other key, and takes the
 * replacement from the key's c().
 */
package app.types;

import fg.b1_2;
import fg.h0_2;
import fg.n0_2;
import fg.o0_2;
import fg.q0_2;

import ud.j_2;

public final class StarProjectionSubstitutor extends o0_2
{
    @Override
    public final q0_2 g(final n0_2 key) {
        j_2.f(key, "key");
        sf.b_2 typeConstructor;
        if (key instanceof sf.b_2) {
            typeConstructor = (sf.b_2)key;
        }
        else {
            typeConstructor = null;
        }
        if (typeConstructor == null) {
            return null;
        }
        // When c().c() is true, c().b() is wrapped in a new h0_2 with OUT_VARIANCE; otherwise c()
        // is returned unchanged.
        if (typeConstructor.c().c()) {
            return new h0_2(typeConstructor.c().b(), b1_2.OUT_VARIANCE);
        }
        return typeConstructor.c();
    }
}
