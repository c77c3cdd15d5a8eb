/*
 * Function0 action whose two variants are fixed by the constructor used. Variant 0 optionally
 * checks an EditText, then starts work on the AccountManagementActivity's lifecycle scope behind a
 * loading overlay. Variant 1 sends a set_member_enabled request through MembershipApi, with the
 * flag encoded as the enabled parameter. The fields are typed loosely as View and Object and are
 * cast back in invoke according to the variant, so only the pairing set up by each constructor is
 * valid.
 */
package app.account2;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;
import progress.ActionProgressDialog;
import app.ui.MembershipApi;

public final class CredentialAction implements Function0 {
    public final int variant;
    public final View view;
    public final Object payload;
    public final boolean flag;

    /**
     * Variant 0: when flag is true, the field must be non-empty before anything is submitted.
     */
    public CredentialAction(boolean flag, EditText view, AccountManagementActivity payload) {
        this.variant = 0;
        this.flag = flag;
        this.view = view;
        this.payload = payload;
    }

    public CredentialAction(MembershipApi view, Map payload, boolean flag) {
        this.variant = 1;
        this.view = view;
        this.payload = payload;
        this.flag = flag;
    }

    // Variant 0 submits the edited profile field, variant 1 toggles a member's enabled state.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        boolean z = this.flag;
        Object obj = this.payload;
        Object obj2 = this.view;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                EditText fNoFld = (EditText) obj2;
                AccountManagementActivity activity = (AccountManagementActivity) obj;
                int i2 = AccountManagementActivity.initialIndex;
                // When the flag is set, a missing field or empty text shows the required-field
                // toast and returns before any overlay appears. When the flag is clear, the text
                // is not checked and fNoFld may be null.
                if (z) {
                    Editable text = fNoFld != null ? fNoFld.getText() : null;
                    if (text == null || text.length() == 0) {
                        String string = activity.getString(R.string.error_field_required);
                        AppHelper.showToast$default(AppHelper.instance, activity, string, null, 28);
                        return unit;
                    }
                }
                // The loading overlay is shown first and then handed to the launched work,
                // together with the activity and the field.
                ActionProgressDialog actionProgressDialog = WidgetFactory.showLoadingOverlay(activity, "");
                tg.u_2.n(LifecycleOwnerKt.getLifecycleScope(activity), null, new androidx.lifecycle.i0_2(actionProgressDialog, activity, fNoFld, null, 9), 3);
                return unit;
            default:
                MembershipApi api = (MembershipApi) obj2;
                // The value is inverted: a true flag sends "0" and a false flag sends "1". For
                // example, flag true with payload {member=5} gives {member=5, enabled=0}.
                String str = z ? "0" : "1";
                // MapsKt.plus returns a new map, so the caller's payload map is left unchanged,
                // and any existing enabled key is replaced by the new pair.
                Map params = MapsKt.plus((Map) obj, new Pair("enabled", str));
                api.execute(true, new ActionCallable(1, api, "set_member_enabled", params), new ActionLambda(api, false));
                return unit;
        }
    }
}
