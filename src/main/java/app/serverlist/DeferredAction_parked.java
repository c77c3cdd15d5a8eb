/*
 * Cases 1 to 3 of DeferredAction, whose constructors stand in no built file (1: the missing
 * app.account.DeviceAuthHelper toast; 2, 3: another version's NativeInviteView fetch, with the missing
 * db.InviteResponse); moved out unchanged. Each moves back into DeferredAction when its caller joins
 * the build.
 * Not compiled: kind and first to fourth are DeferredAction's fields.
 */
package app.serverlist;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.account.DeviceAuthHelper;
import app.ui.NativeInviteView;

import db.InviteResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.jalvovia.NetworkGuard;
import net.jalvovia.PendingRequest;
import net.jalvovia.ReferralException;

final class DeferredAction_parked {
    public final void run() {
        switch (this.kind) {
            case 1:
                ViewGroup viewGroup = (ViewGroup) this.first;
                FrameLayout frameLayout = (FrameLayout) this.second;
                Activity activity = (Activity) this.third;
                td.a_2 callback = (td.a_2) this.fourth;
                // The shared toastLayout is cleared only if it still points to this layout, so a
                // newer toast shown in the meantime stays tracked.
                viewGroup.removeView(frameLayout);
                if (DeviceAuthHelper.toastLayout == frameLayout) {
                    DeviceAuthHelper.toastLayout = null;
                }
                // The callback is skipped when the activity is finishing or destroyed, or when no
                // callback was given.
                if (!activity.isFinishing() && !activity.isDestroyed() && callback != null) {
                    callback.c();
                    return;
                }
                return;
            case 2:
                NativeInviteView.fetchInvite((NetworkGuard) this.first, (PendingRequest) this.second, (NativeInviteView) this.third, (char[]) this.fourth);
                return;
            default:
                NativeInviteView nativeInviteView = (NativeInviteView) this.first;
                PendingRequest pendingRequest = (PendingRequest) this.second;
                // ref.element is read when this runs, not when it was posted, so a response stored
                // after posting is still seen.
                Ref.ObjectRef ref = (Ref.ObjectRef) this.third;
                ReferralException referralException = (ReferralException) this.fourth;
                nativeInviteView.handleResult(pendingRequest, (InviteResponse) ref.element, referralException);
                return;
        }
    }
}
