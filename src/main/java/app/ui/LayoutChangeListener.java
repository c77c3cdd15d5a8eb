/*
 * Home's drawer and navigation view report bounds changes (mode 0 drawer, 1 navigation view) to
 * the drawer helper, which places the navigation view again.
 */
package app.ui;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final DrawerLayoutHelper owner;

    public LayoutChangeListener(DrawerLayoutHelper drawerLayoutHelper, int mode) {
        this.mode = mode;
        this.owner = drawerLayoutHelper;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                this.owner.requestUpdate();
                return;
            default:
                this.owner.requestUpdate();
                return;
        }
    }
}
