/*
 * Handles the results of several account-management requests for one AccountManagementActivity,
 * with the kind fixed at construction choosing a single branch of invoke. One branch opens the
 * delete-account dialog from the account info, another rebuilds the body with one row per device,
 * and others store an e-mail label, refresh the account, reset the page or show an error toast.
 * Each branch casts the input to the type it expects, so the kind and the input must be paired by
 * the caller. Every branch returns Unit, and anything thrown inside is rethrown unchanged.
 */
package app.account2;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import gd.Unit;
import td.Function1;
import ud.Intrinsics;

public final class AccountManagementCallback implements Function1 {
    /**
     * Selects the branch of invoke: 0 to 5 are handled explicitly, and any other value treats the
     * input as a Throwable.
     */
    public final int kind;
    public final AccountManagementActivity activity;

    public AccountManagementCallback(int kind, AccountManagementActivity accountManagementActivity) {
        this.kind = kind;
        this.activity = accountManagementActivity;
    }

    @Override // td.Function1
    public final Object invoke(Object input) {
        try {
            int kind = this.kind;
            AccountManagementActivity accountManagementActivity = this.activity;
            Unit unit = Unit.INSTANCE;
            switch (kind) {
                case 0: {
                    // When password_mode is anything other than "set", including missing, an extra
                    // single-line field is built. The same field, or null, goes to both
                    // CredentialAction and the dialog, so the action reads exactly what the dialog
                    // shows.
                    JSONObject info = (JSONObject) input;
                    int initialIndex = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(info, "info");
                    boolean areEqual = Intrinsics.areEqual(info.optString("password_mode"), "set");
                    boolean passwordRequired = !areEqual;
                    EditText passwordInput = null;
                    if (!areEqual) {
                        EditText oldPasswordInput = new EditText(accountManagementActivity);
                        oldPasswordInput.setHint(R.string.auth_old_password);
                        oldPasswordInput.setInputType(129);
                        oldPasswordInput.setTextSize(17.0f);
                        oldPasswordInput.setSingleLine(true);
                        passwordInput = oldPasswordInput;
                    }
                    CredentialAction credentialAction = new CredentialAction(passwordRequired, passwordInput, accountManagementActivity);
                    int coralColor = WidgetFactory.coralColor;
                    String title = accountManagementActivity.getString(R.string.settings_delete_account);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    String message = accountManagementActivity.getString(R.string.settings_delete_confirm);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    String confirmLabel = accountManagementActivity.getString(R.string.settings_delete_account);
                    Intrinsics.checkNotNullExpressionValue(confirmLabel, "getString(...)");
                    WidgetFactory.showDialog(accountManagementActivity, title, message, confirmLabel, true, passwordInput, credentialAction);
                    return unit;
                }
                case 1: {
                    // Clears the body before reading "devices". If the key is missing,
                    // getJSONArray throws a JSONException after the old rows are already gone.
                    JSONObject data = (JSONObject) input;
                    int initialIndex = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(data, "data");
                    LinearLayout body = accountManagementActivity.bodyLayout;
                    // Once this check passes, the body has been cleared.
                    if (body == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    body.removeAllViews();
                    int coralColor = WidgetFactory.coralColor;
                    LinearLayout bodyLayout = accountManagementActivity.bodyLayout;
                    if (bodyLayout != null) {
                        LinearLayout section = WidgetFactory.addCardSection(accountManagementActivity, bodyLayout);
                        JSONArray devices = data.getJSONArray("devices");
                        int length = devices.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject device = devices.getJSONObject(index);
                            boolean current = device.optBoolean("current");
                            String label = device.optString("device_name") + " · " + device.optString("platform");
                            int rowColor = WidgetFactory.coralColor;
                            // Tapping a row runs a RevokeTask for that device. The current flag
                            // travels with it, so the task can tell this device apart from the
                            // others.
                            LinearLayout row = WidgetFactory.createMenuRowWithDefaults$default(accountManagementActivity, label, 0, true, new RevokeTask(device, current, accountManagementActivity), 4);
                            // A fresh holder is made for each row, so the swipe state of one row
                            // is not shared with another.
                            ud.s_2 touchRef = new ud.s_2();
                            row.setOnTouchListener(new AccountSwipeListener(touchRef, accountManagementActivity, device, current));
                            // Devices that are not active are shown dimmed
                            if (device.optInt("status") != 1) {
                                row.setAlpha(0.5f);
                            }
                            WidgetFactory.appendWithDivider(section, row);
                        }
                        // An empty array leaves only the card section and an info line. Nothing is
                        // added to that section in this case.
                        if (devices.length() == 0) {
                            String emptyText = accountManagementActivity.getString(R.string.auth_empty);
                            Intrinsics.checkNotNullExpressionValue(emptyText, "getString(...)");
                            accountManagementActivity.addInfoText(emptyText);
                        }
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                case 2: {
                    AccountState state = (AccountState) input;
                    int initialIndex = AccountManagementActivity.initialIndex;
                    state.account.equals(AppSettings.getPrefString(accountManagementActivity, "userid"));
                    return unit;
                }
                case 3: {
                    JSONObject it = (JSONObject) input;
                    int initialIndex = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(it, "it");
                    // The JSON content is not read beyond the null check. Any response triggers
                    // the account refresh with the flag true.
                    UnreadCache.refreshAccount(accountManagementActivity, true);
                    return unit;
                }
                case 4: {
                    String userId = (String) input;
                    int initialIndex = AccountManagementActivity.initialIndex;
                    // The page is reset only when every condition holds. The user id must match
                    // the stored "userid" preference, the ticket list must not be showing, no
                    // ticket may be open, and the title must still be the account-management
                    // title. The title check keeps the reset from replacing any other page the
                    // user has moved to.
                    if (Intrinsics.areEqual(userId, AppSettings.getPrefString(accountManagementActivity, "userid")) && !accountManagementActivity.ticketListMode && accountManagementActivity.ticketId == null) {
                        TextView textView = accountManagementActivity.pageTitleView;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("pageTitle");
                            throw null;
                        }
                        if (Intrinsics.areEqual(textView.getText(), accountManagementActivity.getString(R.string.auth_account_management))) {
                            accountManagementActivity.showDefaultPage();
                        }
                    }
                    return unit;
                }
                case 5: {
                    JSONObject info = (JSONObject) input;
                    int initialIndex = AccountManagementActivity.initialIndex;
                    Intrinsics.checkNotNullParameter(info, "info");
                    String email = null;
                    // The label ends up null unless "account"."email" exists and matches
                    // Patterns.EMAIL_ADDRESS after sg.g_2.w0. For example, "abc" leaves
                    // pendingLabel null, so an earlier label is also cleared.
                    JSONObject account = info.optJSONObject("account");
                    if (account != null) {
                        String rawEmail = account.optString("email");
                        if (rawEmail != null) {
                            String trimmed = sg.g_2.w0(rawEmail).toString();
                            if (trimmed != null && Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()) {
                                email = trimmed;
                            }
                        }
                    }
                    accountManagementActivity.pendingLabel = email;
                    return unit;
                }
                default: {
                    Throwable error = (Throwable) input;
                    ProfileRepository profileRepository = ProfileRepository.INSTANCE;
                    // Any kind above 5 lands here and shows the error text built by
                    // ProfileRepository as a toast.
                    String errorMessage = ProfileRepository.getErrorMessage(accountManagementActivity, error);
                    AppHelper.showToast$default(AppHelper.instance, accountManagementActivity, errorMessage, null, 28);
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // This also carries the uninitialized-property errors raised above up to the caller.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
