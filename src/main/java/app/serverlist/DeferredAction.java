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

/**
 * Runnable whose kind picks one of four actions. The four slots are cast to different types per
 * kind, so a mismatched argument only fails with ClassCastException when run.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredAction(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.first;
                TextView textView2 = (TextView) this.second;
                ServerListAdapter serverListAdapter = (ServerListAdapter) this.third;
                RegionGroup regionGroup = (RegionGroup) this.fourth;
                // Runs only if the second view still shows this region's title. A reused row may
                // have been rebound to another region before this ran.
                if (textView != null && textView2 != null && Intrinsics.areEqual(textView2.getText(), serverListAdapter.getRegionTitle(regionGroup))) {
                    // Moves the first view vertically so its text center lines up with the
                    // second's.
                    textView.setTranslationY(ServerListAdapter.centerTextY(textView2) - ServerListAdapter.centerTextY(textView));
                    return;
                }
                return;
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
