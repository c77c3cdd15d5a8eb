package app.ui;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final OverlayController owner;

    public LayoutChangeListener(OverlayController overlayController, int mode) {
        this.mode = mode;
        this.owner = overlayController;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                this.owner.reposition();
                return;
            default:
                this.owner.reposition();
                return;
        }
    }
}
