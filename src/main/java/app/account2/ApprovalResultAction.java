/*
 * Deferred callback that reports a decision on a device approval back to DeviceQrApprovalActivity.
 * Invoking it forwards the stored poll id and nonce to handleApprovalPoll, with the approve flag
 * chosen by the variant fixed at construction.
 */
package app.account2;

import org.galmevex.android.client.auth.DeviceQrApprovalActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ApprovalResultAction implements Function0 {
    public final int variant;
    public final DeviceQrApprovalActivity activity;
    public final int pollId;
    public final String nonce;

    /**
     * The int after the nonce is the variant, so passing 0 builds the approve action and any other
     * value builds the reject action. The first int is the poll id.
     */
    public ApprovalResultAction(DeviceQrApprovalActivity deviceQrApprovalActivity, int i, String str, int i2) {
        this.variant = i2;
        this.activity = deviceQrApprovalActivity;
        this.pollId = i;
        this.nonce = str;
    }

    // Variant 0 approves, any other variant rejects.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        String nonce = this.nonce;
        Unit unit = Unit.INSTANCE;
        int pollId = this.pollId;
        DeviceQrApprovalActivity deviceQrApprovalActivity = this.activity;
        switch (i) {
            case 0:
                DeviceQrApprovalActivity.handleApprovalPoll(deviceQrApprovalActivity, true, pollId, nonce);
                break;
            default:
                DeviceQrApprovalActivity.handleApprovalPoll(deviceQrApprovalActivity, false, pollId, nonce);
                break;
        }
        // Returns Unit to satisfy Function0, because the effect of the call is the
        // handleApprovalPoll side effect.
        return unit;
    }
}
