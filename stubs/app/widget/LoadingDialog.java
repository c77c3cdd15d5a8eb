// Stand-in name for KProgressHUD as the renamed code calls it (app.widget.LoadingDialog; R8 name sc.d_2): wraps the
// sc.d_2 stand-in; dismiss() = KProgressHUD.dismiss (sc.d_2.b()).
package app.widget;

public final class LoadingDialog {
    public final sc.d_2 hud;

    public LoadingDialog(sc.d_2 hud) {
        this.hud = hud;
    }

    public void dismiss() {
        hud.b();
    }
}
