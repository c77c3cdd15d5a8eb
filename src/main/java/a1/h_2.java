/*
 * The app's merged one-argument action (R8 name a1.h_2), chosen by id. 10: the LAN proxy panel's
 * HTTP / SOCKS5 segment: the chosen index becomes the panel's proxy type, whose example it shows.
 */
package a1;

import app.ui.LanProxyView;

public final class h_2 implements ud.b_2 {
    public final int id;
    public final Object target;

    public h_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object w(Object value) {
        switch (this.id) {
            case 10: {
                LanProxyView view = (LanProxyView) this.target;
                view.proxyType = ((Number) value).intValue();
                view.refreshStatus();
                return hd.t_2.a;
            }
            default:
                throw new IllegalStateException("a1.h_2 case " + this.id);
        }
    }
}
