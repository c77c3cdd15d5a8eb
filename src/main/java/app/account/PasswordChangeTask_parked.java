/*
 * Case 1 (mode 1, the device QR approval decision) of PasswordChangeTask whose constructor stands only in parked
 * files (nothing in the build constructs it; DeviceQrApprovalActivity sends its decision by its own path), moved out
 * unchanged; it moves back into PasswordChangeTask when its caller joins the build.
 * Not compiled: the pieces below belong to PasswordChangeTask's constructor list, l() and o().
 */
package app.account;

import org.galmevex.android.client.auth.DeviceQrApprovalActivity;

import app.ads.AppSettings;

final class PasswordChangeTask_parked {
    public PasswordChangeTask(DeviceQrApprovalActivity activity, QrRequestBudget budget, String value, boolean keepUserLoggedIn, ld.c_2 completion) {
        super(2, completion);
        mode = 1;
        owner = activity;
        input = budget;
        newPassword = value;
        extra = keepUserLoggedIn;
    }


    // l(), default:
            default:
                return new PasswordChangeTask((DeviceQrApprovalActivity) owner, (QrRequestBudget) input,
                        newPassword, extra, completion);

    // o(), default:
                default:
                    {
                        w7.d_2.z(result);
                        AuthClient host = AuthClient.helper.getInstance((DeviceQrApprovalActivity) owner);
                        QrRequestBudget login_budget = (QrRequestBudget) input;
                        DeviceQrApprovalActivity phone_qr_act = (DeviceQrApprovalActivity) owner;
                        String newPw = newPassword;
                        boolean keepUserLoggedIn = extra;
                        JSONObject decision;
                        synchronized (host) {
                            // The budget is checked before any request. The credential check then
                            // stops a decision for an account that changed after the approval
                            // screen opened.
                            login_budget.checkBudget();
                            if (!phone_qr_act.isCredentialValid()) {
                                throw new AuthException("ACCOUNT_CREDENTIAL_CHANGED", 6, 0, null);
                            }
                            String phone_server_url = AppSettings.getPrefString(phone_qr_act, "api_url");
                            // A missing api_url preference becomes an empty string rather than
                            // null.
                            decision = host.sendDecision(phone_server_url == null ? "" : phone_server_url,
                                    newPw, keepUserLoggedIn, login_budget, phone_qr_act.pendingApproval);
                        }
                        return decision;
                    }
}
