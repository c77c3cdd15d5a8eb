/*
 * Runs one of several account-screen callbacks on the value it is invoked with, chosen by the
 * `kind` given at construction. The callbacks cover a delete-account confirmation, rendering of
 * the device list, a session refresh, re-showing the management page after a user change, storing
 * the account email, and a toast for errors. Every branch works on the same activity and returns
 * Unit. Any throwable from a branch, including checked JSON exceptions, propagates unchanged
 * through `rethrow`.
 */
package app.account;

import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

import app.account2.WidgetFactoryKt;
import app.ads.AppSettings;
import kotlin.Unit;
import collections.IterableUtils;
import kotlin.jvm.functions.Function1;
import refs.FloatHolder;
import text.StringTrim;

public final class AccountManagementHandler implements Function1<Object, Unit> {
    public final int kind;
    public final AccountManagementActivity activity;

    public AccountManagementHandler(AccountManagementActivity accountManagementActivity, int kind) {
        this.kind = kind;
        this.activity = accountManagementActivity;
    }

    @Override
    public final Unit invoke(Object obj) {
        try {
            String email = null;
            EditText oldPasswordInput = null;
            AccountManagementActivity activity = this.activity;
            Unit unit = Unit.INSTANCE;
            switch (this.kind) {
                case 0: {
                    JSONObject info = (JSONObject) obj;
                    // Only the exact string "set" counts as set; a missing key gives the empty
                    // string from optString, so the old-password field is then created.
                    boolean passwordModeSet = Objects.equals(info.optString("password_mode"), "set");
                    boolean askPassword = !passwordModeSet;
                    if (!passwordModeSet) {
                        // The old-password field exists only when the password mode is not "set";
                        // otherwise null is passed to both the dialog and the delete action, and
                        // askPassword is false.
                        oldPasswordInput = new EditText(activity);
                        oldPasswordInput.setHint(R.string.auth_old_password);
                        oldPasswordInput.setInputType(129);
                        oldPasswordInput.setTextSize(17.0F);
                        oldPasswordInput.setSingleLine(true);
                    }
                    String title = activity.getString(R.string.settings_delete_account);
                    String message = activity.getString(R.string.settings_delete_confirm);
                    String confirm = activity.getString(R.string.settings_delete_account);
                    WidgetFactoryKt.showDialog(activity, title, message, confirm, true, oldPasswordInput,
                            new AccountManagementAction(askPassword, oldPasswordInput, activity));
                    return unit;
                }
                case 1: {
                    JSONObject data = (JSONObject) obj;
                    ViewGroup body = activity.body;
                    // Clears the previous contents before rebuilding, so repeated calls replace
                    // the list instead of appending to it.
                    body.removeAllViews();
                    LinearLayout bodyLayout = activity.body;
                    LinearLayout section = WidgetFactoryKt.addCardSection(activity, bodyLayout);
                    // getJSONArray throws if "devices" is missing or is not an array; the
                    // exception escapes through rethrow and no rows are added.
                    JSONArray devices = data.getJSONArray("devices");
                    int length = devices.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject device = devices.getJSONObject(i);
                        boolean current = device.optBoolean("current");
                        // Name, platform and, for a revoked device, the revoked note; blank parts are left out.
                        ArrayList list = new ArrayList<>();
                        for (String part : new String[]{device.optString("device_name"), device.optString("platform"),
                                device.optInt("status") != 1 ? activity.getString(R.string.auth_device_code_revoked) : ""}) {
                            if (!StringTrim.isBlank(part)) {
                                list.add(part);
                            }
                        }
                        String label = IterableUtils.joinToString(list, " \u00b7 ", null, null, null, 62);
                        LinearLayout row = WidgetFactoryKt.createMenuRowWithDefaults(activity, label, 0, true, new RevokeDeviceTask(device, current, activity), 4);
                        // Each row gets its own FloatHolder, which the touch listener receives so
                        // it can keep a value between touch events for that row.
                        FloatHolder touchStart = new FloatHolder();
                        row.setOnTouchListener(new DismissSwipeListener(touchStart, activity, device, current));
                        if (device.optInt("status") != 1) {
                            row.setAlpha(0.5F);
                        }
                        WidgetFactoryKt.appendWithDivider(section, row);
                    }
                    // The empty message is shown after the section has already been added, so an
                    // empty list still leaves an empty section in the body.
                    if (devices.length() == 0) {
                        String string = activity.getString(R.string.auth_empty);
                        activity.addNoteText(string);
                    }
                    return unit;
                }
                case 2: {
                    JSONObject jSONObject = (JSONObject) obj;
                    AccountStateCache.requestRefresh(activity, true);
                    return unit;
                }
                case 3: {
                    AccountState authState = (AccountState) obj;
                    authState.account.equals(AppSettings.getPrefString(activity, "userid"));
                    return unit;
                }
                case 4: {
                    String userId = (String) obj;
                    // Reloads only when the id matches the stored "userid", the tickets view is
                    // off, no ticket is open, and the title still shows the account management
                    // page; other pages are left alone.
                    if (Objects.equals(userId, AppSettings.getPrefString(activity, "userid")) && !activity.isTicketsView && activity.openTicketId == null) {
                        TextView textView = activity.pageTitle;
                        if (Objects.equals(textView.getText(), activity.getString(R.string.auth_account_management))) {
                            activity.showAccountManagement();
                        }
                    }
                    return unit;
                }
                case 5: {
                    JSONObject info = (JSONObject) obj;
                    // A missing "account" object, a missing email, or text that fails
                    // Patterns.EMAIL_ADDRESS after trimming all leave email null, and that null is
                    // still written, clearing any earlier value.
                    JSONObject account = info.optJSONObject("account");
                    if (account != null) {
                        String rawEmail = account.optString("email");
                        if (rawEmail != null) {
                            String trimmed = StringTrim.trim(rawEmail).toString();
                            if (trimmed != null && Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()) {
                                email = trimmed;
                            }
                        }
                    }
                    activity.accountEmail = email;
                    return unit;
                }
                default: {
                    Throwable th = (Throwable) obj;
                    // Any failure is turned into a message for the user rather than rethrown, so
                    // this branch ends the error path.
                    String errorMessageFor = AccountProfiles.errorMessage(activity, th);
                    AuthUtils.showToastWithOptions(AuthUtils.instance, activity, errorMessageFor, null, 28);
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic types are erased, so this cast checks nothing and the original throwable
        // propagates with its own type; the RuntimeException return type exists only so callers
        // can write "throw rethrow(...)".
        throw (T) thrown;
    }
}
