/*
 * Singleton function object: w casts its argument and returns true exactly when its B0() result is
 * an sf.b_2 instance.
 */
package app.types;

import fg.a1_2;
import fg.y_2;

import ud.j_2;

public final class StarProjectionCheck implements td.b_2
{
    public static final StarProjectionCheck INSTANCE;
    
    static {
        INSTANCE = new StarProjectionCheck();
    }
    
    @Override
    public final Object w(final Object o) {
        final y_2 type = (a1_2)o;
        j_2.c(type);
        return type.B0() instanceof sf.b_2;
    }
}
