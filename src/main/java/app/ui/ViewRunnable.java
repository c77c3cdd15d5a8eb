/*
 * Runnable of the drawer helper: places the navigation view (drawer or side panel) again.
 */
package app.ui;

public final class ViewRunnable implements Runnable {
    public final int mode;
    public final DrawerLayoutHelper owner;

    public ViewRunnable(DrawerLayoutHelper drawerLayoutHelper, int mode) {
        this.mode = mode;
        this.owner = drawerLayoutHelper;
    }

    @Override
    public final void run() {
        // Posted by HomeActivity.onCreate once the drawer is hosted: one more placement after
        // onCreate finishes (mode 0).
        DrawerLayoutHelper controller = this.owner;
        controller.updateLayout();
    }
}
