// Stand-in name for WindowInsetsControllerCompat's API 26 implementation (R8 name p0.b1_2); see a1_2.
package p0;

import android.view.Window;

public class b1_2 extends a1_2 {
    public b1_2(Window window) {
        super(window);
    }
}
