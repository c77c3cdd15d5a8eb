/*
 * Cases 0 and 1 of ActionClickListener whose constructors stand only in parked files, moved out unchanged;
 * each moves back into ActionClickListener when its caller joins the build.
 * Not compiled: kind, target, view and data are ActionClickListener's fields.
 */
package app.account2;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.store.GuestProfileStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

import app.ui.LanProxyView;
import app.v2ray.LanProxyManager;
import app.v2ray.LanProxyResult;
import app.validation.ValidationCallback;

final class ActionClickListener_parked {
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Ref.BooleanRef dismissState = (Ref.BooleanRef) this.target;
                Dialog dialog = (Dialog) this.view;
                Function0 callback = (Function0) this.data;
                // The flag is set before dismissing, so a DialogCancelListener holding the same
                // BooleanRef skips its own callback instead of firing it a second time.
                dismissState.element = true;
                dialog.dismiss();
                callback.invoke();
                return;
            case 1:
                LanProxyView lanView = (LanProxyView) this.target;
                EditText input = (EditText) this.view;
                h.u_2 dialogHolder = (h.g_2) this.data;
                LanProxyManager manager = LanProxyManager.instance;
                Context context = lanView.getContext();
                String text = input.getText().toString();
                LanProxyResult result;
                // Validation runs under the manager's monitor, so it cannot interleave with other
                // code synchronized on LanProxyManager.instance.
                synchronized (manager) {
                    result = GuestProfileStore.validate(text, new hd.l_2(7, context), new ValidationCallback(context, 1));
                }
                // Ordinal 0 closes the dialog and refreshes the status. 1, 2 and 3 set an error on
                // the field and keep the dialog open. Any other ordinal throws.
                int ordinal = result.ordinal();
                if (ordinal == 0) {
                    dialogHolder.dismiss();
                    lanView.refreshStatus();
                    return;
                } else if (ordinal == 1) {
                    input.setError(lanView.getContext().getString(R.string.lan_proxy_invalid_port));
                    return;
                } else if (ordinal == 2) {
                    input.setError(lanView.getContext().getString(R.string.lan_proxy_disconnect_before_port));
                    return;
                } else if (ordinal != 3) {
                    throw new androidx.fragment.app.s_2(12, (byte) 0);
                } else {
                    input.setError(lanView.getContext().getString(R.string.lan_proxy_state_failed));
                    return;
                }
        }
    }
}
