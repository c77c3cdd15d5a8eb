// Stand-in name for WindowInsetsControllerCompat.Impl20 (R8 name p0.a1_2); b1_2/d1_2/e1_2 are the API 26/30/35
// variants. All hand on to the real WindowInsetsControllerCompat. Builds name the calls differently:
// D/F/X(flag) = setAppearanceLightStatusBars, C/E/W(flag) = setAppearanceLightNavigationBars.
package p0;

import android.view.Window;
import androidx.core.view.WindowInsetsControllerCompat;

public class a1_2 {
    private final WindowInsetsControllerCompat controller;

    public a1_2(Window window) {
        controller = new WindowInsetsControllerCompat(window, window.getDecorView());
    }

    public final void D(boolean light) { controller.setAppearanceLightStatusBars(light); }
    public final void F(boolean light) { controller.setAppearanceLightStatusBars(light); }
    public final void X(boolean light) { controller.setAppearanceLightStatusBars(light); }

    public final void C(boolean light) { controller.setAppearanceLightNavigationBars(light); }
    public final void E(boolean light) { controller.setAppearanceLightNavigationBars(light); }
    public final void W(boolean light) { controller.setAppearanceLightNavigationBars(light); }
}
