/*
 * A shared stateless predicate that reports, as a boxed Boolean, whether a type's B0() result is a
 * vf.b_2.
 */
package types.substitution;

import ig.a1_2;

import wd.b_2;

import xd.k_2;

public final class SpecialTypePredicate implements b_2 {

    public static final SpecialTypePredicate INSTANCE = new SpecialTypePredicate();

    @Override
    public final Object w(Object arg) {
        a1_2 type = (a1_2) arg;
        k_2.c(type);
        return type.B0() instanceof vf.b_2;
    }
}
