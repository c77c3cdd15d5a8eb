/*
 * Deferred call that finishes a QR device approval on the captured activity. It approves in mode 0
 * and declines in any other mode, passing the same device id and token either way.
 */
package app.account;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;

public final /* synthetic */ class QrApprovalAction implements Function0 {
    public final /* synthetic */ int mode;
    public final /* synthetic */ DeviceQrApprovalActivity activity;
    public final /* synthetic */ String token;
    public final /* synthetic */ int deviceId;

    /**
     * The argument order is activity, device id, token, mode: mode is passed last even though it
     * is assigned first.
     */
    public /* synthetic */ QrApprovalAction(DeviceQrApprovalActivity deviceQrApprovalActivity, int i, String str, int i2) {
        this.mode = i2;
        this.activity = deviceQrApprovalActivity;
        this.deviceId = i;
        this.token = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String str;
        DeviceQrApprovalActivity deviceQrApprovalActivity = this.activity;
        int i = this.deviceId;
        switch (this.mode) {
            case 0:
                str = this.token;
                // The boolean is the only difference between the branches: true here and false in
                // the default.
                DeviceQrApprovalActivity.completeApproval(deviceQrApprovalActivity, true, i, str);
                break;
            default:
                str = this.token;
                DeviceQrApprovalActivity.completeApproval(deviceQrApprovalActivity, false, i, str);
                break;
        }
        return Unit.INSTANCE;
    }
}
