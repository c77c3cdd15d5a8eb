/*
 * Singleton predicate that casts its argument to b1_2 and returns, boxed, whether B0() yields a
 * tf.b_2. Any argument of another type fails the cast.
 */
package types;

import app.util.b1_2;
import app.util.y_2;

import vd.j_2;

public final class CapturedTypeCheck implements ud.b_2 {
    public static final CapturedTypeCheck INSTANCE = new CapturedTypeCheck();

    @Override
    public final Object w(Object obj) {
        y_2 it = (b1_2) obj;
        j_2.c(it);
        return it.B0() instanceof tf.b_2;
    }
}
