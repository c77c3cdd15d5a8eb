// Stand-in name for EdgeEffectCompat's API-21 helper (R8 name s0.c_2); a = onPull(deltaDistance, displacement).
package s0;

import android.widget.EdgeEffect;

public final class c_2 {
    private c_2() {
    }

    public static void a(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
