// Stand-in name for R8's API-29 outline of Window calls (R8 name m.w0_2): j = setStatusBarContrastEnforced(false),
// u = setNavigationBarContrastEnforced(false).
package m;

import android.view.Window;

public final class w0_2 {
    private w0_2() {
    }

    public static void j(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void u(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
