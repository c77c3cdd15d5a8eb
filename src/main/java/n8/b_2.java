/*
 * The app's merged Runnable (R8 name n8.b_2), chosen by id. 21: the LAN proxy panel's status
 * refresh, shown again every second while the panel is shown (LanProxyView.onShow runs it,
 * onHide removes it from the panel's handler).
 */
package n8;

import app.ui.LanProxyView;

public final class b_2 implements Runnable {
    public final int id;
    public final Object target;

    public b_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 21: {
                LanProxyView view = (LanProxyView) this.target;
                view.refreshStatus();
                view.mainHandler.postDelayed(this, 1000L);
                return;
            }
            default:
                throw new IllegalStateException("n8.b_2 case " + this.id);
        }
    }
}
