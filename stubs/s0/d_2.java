// Stand-in name for EdgeEffectCompat's API-31 helper (R8 name s0.d_2); b = getDistance, c = onPullDistance.
package s0;

import android.widget.EdgeEffect;

public final class d_2 {
    private d_2() {
    }

    public static float b(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    public static float c(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
