package app.ui;

import android.view.View;

public final class ViewRunnable implements Runnable {
    public final int mode;
    public final OverlayController owner;

    public ViewRunnable(OverlayController overlayController, int mode) {
        this.mode = mode;
        this.owner = overlayController;
    }

    @Override
    public final void run() {
        int i = this.mode;
        OverlayController controller = this.owner;
        switch (i) {
            case 0:
                controller.update();
                return;
            case 1:
                controller.scheduled = false;
                controller.update();
                return;
            default:
                View overlayView = controller.view;
                // Show the view only while it is still attached to the container
                if (!controller.visible || overlayView.getParent() != controller.container) {
                    return;
                }
                overlayView.setVisibility(0);
                return;
        }
    }
}
