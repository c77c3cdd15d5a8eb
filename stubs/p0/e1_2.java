// Stand-in name for WindowInsetsControllerCompat's API 35 implementation (R8 name p0.e1_2); see a1_2.
package p0;

import android.view.Window;

public class e1_2 extends a1_2 {
    public e1_2(Window window) {
        super(window);
    }
}
