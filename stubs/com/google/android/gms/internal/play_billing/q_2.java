// Stand-in for Play Billing's internal immutable list (R8 name play_billing.q_2): p = copy of a collection.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class q_2 {
    public static List p(Collection items) {
        return Collections.unmodifiableList(new ArrayList(items));
    }
}
