/*
 * The app's merged no-argument actions (R8 name id.l_2), chosen by id. 17: DomainProber's
 * deadline timer, which ends the probe when the deadline passes. 11: the LAN proxy panel's shown
 * listener: runs the tab listener held in the ref (LanProxyView.onShow), if one is set yet. 7: whether
 * the LAN proxy relay serves now (the port editor's connected() check, ClickDispatcher kind 2). 12:
 * the share tab's gate (AccountShareView.sessionGate): true while an invite code of this account
 * still waits in its pending store (or the store cannot be read), which holds back share changes.
 * 16: the share tab's member sheet: its cancel row closes the sheet.
 */
package id;

import app.ads.DomainProber;

public final class l_2 implements ud.a_2 {
    public final int id;
    public final Object target;

    public l_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object c() {
        switch (this.id) {
            case 7:
                return !app.proxy.FeatureFlags.INSTANCE.isDisconnected((android.content.Context) this.target);
            case 11: {
                ud.a_2 listener = (ud.a_2) ((vd.v_2) this.target).o;
                if (listener != null) listener.c();
                return hd.t_2.a;
            }
            case 16:
                ((v8.e_2) this.target).dismiss();
                return hd.t_2.a;
            case 12:
                try {
                    return ((net.jalvovia.PendingStore) this.target).getPending() != null;
                } catch (net.jalvovia.ReferralException e) {
                    return true;
                }
            case 17:
                ((DomainProber) this.target).finish();
                return hd.t_2.a;
            default:
                throw new IllegalStateException("id.l_2 case " + this.id);
        }
    }
}
