/*
 * Routes the results of the account screen's asynchronous calls back into that screen. One class
 * serves five callbacks, and the mode fixed at construction picks which branch invoke runs on its
 * argument. Modes 0, 1, 2 and everything from 4 up cast the argument to a JSONObject reply, and
 * mode 3 casts it to an AccountState. Each branch reads or updates the captured activity and
 * returns Unit. Any throwable, including a checked JSON error, leaves through sneakyThrow
 * unchanged.
 */
package app.account;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;
import app.ads.AppSettings;

public final /* synthetic */ class AccountManagementCallback implements Function1 {
    /**
     * Chooses the branch in invoke. 0 opens the delete-account dialog, 1 redraws the device list,
     * 2 forces an account-state refresh, 3 compares the state's account with the stored user id,
     * and every other value stores a validated email.
     */
    public final /* synthetic */ int mode;
    public final /* synthetic */ AccountManagementActivity activity;

    public /* synthetic */ AccountManagementCallback(int i, AccountManagementActivity accountManagementActivity) {
        this.mode = i;
        this.activity = accountManagementActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            String optString;
            Unit unit = Unit.INSTANCE;
            AccountManagementActivity accountManagementActivity = this.activity;
            switch (this.mode) {
                case 0:
                    JSONObject jSONObject = (JSONObject) obj;
                    int i = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(jSONObject, "info");
                    // Only the exact value "set" takes the first path; any other value, or a
                    // missing key, builds the extra field below.
                    boolean passwordSet = Intrinsics.areEqual(jSONObject.optString("password_mode"), "set");
                    boolean noPasswordSet = !passwordSet;
                    EditText oldPasswordField = null;
                    // When the field is built, it is shown inside the dialog and also handed to
                    // DeleteAccountAction, which then receives true. When the reply says "set",
                    // the dialog and the action get null and false instead.
                    if (!passwordSet) {
                        oldPasswordField = new EditText(accountManagementActivity);
                        oldPasswordField.setHint(R.string.auth_old_password);
                        oldPasswordField.setInputType(129);
                        oldPasswordField.setTextSize(17.0f);
                        oldPasswordField.setSingleLine(true);
                    }
                    String title = accountManagementActivity.getString(R.string.settings_delete_account);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    String message = accountManagementActivity.getString(R.string.settings_delete_confirm);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    String confirmLabel = accountManagementActivity.getString(R.string.settings_delete_account);
                    Intrinsics.checkNotNullExpressionValue(confirmLabel, "getString(...)");
                    UiComponents.showConfirmDialog(accountManagementActivity, title, message, confirmLabel, true, oldPasswordField, new DeleteAccountAction(noPasswordSet, oldPasswordField, accountManagementActivity));
                    return unit;
                case 1:
                    JSONObject jSONObject2 = (JSONObject) obj;
                    int i2 = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(jSONObject2, "data");
                    // body is a late-initialized view, so reading it before the activity has built
                    // it throws instead of returning null.
                    LinearLayout linearLayout = accountManagementActivity.body;
                    if (linearLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    // Clearing first makes each reply replace the list rather than append to it,
                    // so repeated replies never duplicate rows.
                    linearLayout.removeAllViews();
                    LinearLayout linearLayout2 = accountManagementActivity.body;
                    if (linearLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    LinearLayout addCard = UiComponents.addCard(accountManagementActivity, linearLayout2);
                    // getJSONArray throws JSONException when devices is absent or is not an array;
                    // the catch at the end rethrows it unchanged.
                    JSONArray jSONArray = jSONObject2.getJSONArray("devices");
                    int length = jSONArray.length();
                    for (int i3 = 0; i3 < length; i3++) {
                        JSONObject jSONObject3 = jSONArray.getJSONObject(i3);
                        boolean optBoolean = jSONObject3.optBoolean("current");
                        StringBuilder sb = new StringBuilder();
                        sb.append(jSONObject3.optString("device_name"));
                        sb.append(" · ");
                        sb.append(jSONObject3.optString("platform"));
                        // Each label joins name and platform, so a device named Tablet on platform
                        // web reads "Tablet · web". The click action and the touch listener are
                        // both built from the same device object and current flag.
                        LinearLayout createListRowDefaults = UiComponents.createListRowDefaults(accountManagementActivity, sb.toString(), 0, true, new DeviceRowClickAction(jSONObject3, optBoolean, accountManagementActivity), 4);
                        ud.s_2 s_2Var = new ud.s_2();
                        createListRowDefaults.setOnTouchListener(new DeviceRowTouchListener(s_2Var, accountManagementActivity, jSONObject3, optBoolean));
                        // Any status other than 1, including a missing one that optInt reads as 0,
                        // dims the row to half opacity but still adds it.
                        if (jSONObject3.optInt("status") != 1) {
                            createListRowDefaults.setAlpha(0.5f);
                        }
                        UiComponents.addSection(addCard, createListRowDefaults);
                    }
                    // Checked after the loop, so an empty array leaves an empty card with an
                    // explanatory text block added to the activity.
                    if (jSONArray.length() == 0) {
                        String string = accountManagementActivity.getString(R.string.auth_empty);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        accountManagementActivity.addTextBlock(string);
                    }
                    return unit;
                case 2:
                    JSONObject jSONObject4 = (JSONObject) obj;
                    int i4 = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(jSONObject4, "it");
                    // The reply's content is not read; any successful reply forces a refresh that
                    // bypasses the one-minute throttle.
                    AccountStateCache.requestRefresh(accountManagementActivity, true);
                    return unit;
                case 3:
                    AccountState accountState = (AccountState) obj;
                    int i5 = AccountManagementActivity.initialIndex;
                    accountState.account.equals(AppSettings.getPrefString(accountManagementActivity, "userid"));
                    return unit;
                default:
                    JSONObject jSONObject5 = (JSONObject) obj;
                    int i6 = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(jSONObject5, "info");
                    JSONObject optJSONObject = jSONObject5.optJSONObject("account");
                    String str = null;
                    if (optJSONObject != null && (optString = optJSONObject.optString("email")) != null) {
                        String obj2 = StringsKt.trim((CharSequence) optString).toString();
                        if (obj2 != null && Patterns.EMAIL_ADDRESS.matcher(obj2).matches()) {
                            str = obj2;
                        }
                    }
                    // Overwritten on every reply, so an invalid or missing email clears any
                    // earlier value.
                    accountManagementActivity.pendingTitle = str;
                    return unit;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException, which invoke cannot declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
