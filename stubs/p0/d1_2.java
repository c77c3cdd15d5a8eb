// Stand-in name for WindowInsetsControllerCompat's API 30 implementation (R8 name p0.d1_2); see a1_2.
package p0;

import android.view.Window;

public class d1_2 extends a1_2 {
    public d1_2(Window window) {
        super(window);
    }
}
