/*
 * Handles clicks for a LanProxyShareView, and the mode fixed at construction chooses the action.
 * Mode 0 opens a dialog to edit the LAN proxy port, but only while the proxy is stopped and no
 * such dialog is already showing; the open dialog is kept in the view's secondaryDialog field.
 * Every other mode asks the view's share controller to start an action, and uses the controller's
 * pending and state fields to avoid starting one twice.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.x5;

import org.pelletix.android.client.R;

import alerts.AppDialog;
import alerts.DialogParams;
import app.relay.ProxyPortValidator;
import refs.MethodReference;
import runtime.Intrinsics;
import widgets.TimestampCompare;

public final class ClickHandler2 implements View.OnClickListener {
    public final int mode;
    public final LanProxyShareView owner;

    public ClickHandler2(LanProxyShareView lanProxyShareView, int mode) {
        this.mode = mode;
        this.owner = lanProxyShareView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Shows a dialog for editing the LAN proxy port.
                LanProxyShareView lanProxyShareView = this.owner;
                ProxyPortValidator proxyPortValidator = ProxyPortValidator.INSTANCE;
                Context context = lanProxyShareView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // The port may only change while the proxy is stopped. Otherwise a short toast
                // asks the user to disconnect first and no dialog opens.
                if (!proxyPortValidator.isStopped(context)) {
                    Toast.makeText(lanProxyShareView.getContext(), R.string.lan_proxy_disconnect_before_port, 0).show();
                    return;
                }
                Dialog dialog = lanProxyShareView.secondaryDialog;
                // A dialog that already exists and is showing blocks a second one, so repeated
                // taps open only one.
                if (dialog == null || !dialog.isShowing()) {
                    EditText editText = new EditText(lanProxyShareView.getContext());
                    editText.setInputType(2);
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    editText.setSingleLine(true);
                    Context context2 = editText.getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                    // The field starts with the current saved port, and selectAll() lets the first
                    // keystroke replace it.
                    editText.setText(String.valueOf(proxyPortValidator.getPort(context2)));
                    editText.selectAll();
                    editText.setContentDescription(editText.getContext().getString(R.string.lan_proxy_port));
                    LinearLayout linearLayout = new LinearLayout(lanProxyShareView.getContext());
                    linearLayout.setPadding(lanProxyShareView.dp(24), lanProxyShareView.dp(8), lanProxyShareView.dp(24), 0);
                    linearLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
                    x5 builder = new x5(lanProxyShareView.getContext());
                    Context context3 = lanProxyShareView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
                    TextView titleView = TimestampCompare.titleView(context3, R.string.lan_proxy_port);
                    DialogParams params = (DialogParams) builder.q;
                    params.customTitleView = titleView;
                    params.view = linearLayout;
                    builder.e(R.string.lan_proxy_save_port, null);
                    builder.c(R.string.ui_cancel, null);
                    AppDialog portDialog = builder.a();
                    // The dialog is stored on the view before show(), so the next click sees it in
                    // the check above.
                    lanProxyShareView.secondaryDialog = portDialog;
                    portDialog.setOnShowListener(new PortDialogShowListener(portDialog, lanProxyShareView, editText));
                    portDialog.show();
                    return;
                }
                return;
            default:
                // With no share controller the click does nothing.
                AdvancedOptionsController advancedOptionsController = this.owner.shareController;
                if (advancedOptionsController != null) {
                    // The click is ignored only when pending is set and state is non-null. If
                    // pending is set but state is null, a new action still starts.
                    if (advancedOptionsController.pending && advancedOptionsController.state != null) {
                        return;
                    }
                    // Clicks are ignored while the controller marks its credentials invalid.
                    if (!advancedOptionsController.credentialsInvalid) {
                        // pending is set before startAction runs, so any later click sees it
                        // together with the controller state. The method reference points at the
                        // controller's apply(JSONObject).
                        advancedOptionsController.pending = true;
                        advancedOptionsController.startAction(false, new StartActionCallback(advancedOptionsController, false), new MethodReference(1, advancedOptionsController, AdvancedOptionsController.class, "apply", "apply(Lorg/json/JSONObject;)V", 0, 0, 7));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
