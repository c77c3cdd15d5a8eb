/*
 * Runs one of several UI tasks chosen by an integer id, casting the target to the view type that
 * case expects. Both shown cases poll by reposting this same runnable on the view's main handler
 * after their work. The invite case stops once the view is not ready. Unknown ids throw.
 */
package app.tasks3;

import android.app.Dialog;

import java.security.MessageDigest;

import net.jalvovia.ReferralController;

import app.ui.LanProxyView;
import app.ui.NativeInviteView;

public final class DispatchRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    /**
     * taskId selects the case in run().
     */
    public DispatchRunnable(int i, Object obj) {
        this.taskId = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            int i = this.taskId;
            switch (i) {
                case 17:
                    LanProxyView lanProxyShareView = (LanProxyView) this.target;
                    lanProxyShareView.refreshStatus();
                    // Reposting this instance repeats the refresh about once a second, and nothing
                    // here ends that loop.
                    lanProxyShareView.mainHandler.postDelayed(this, 1000L);
                    return;
                case 18:
                    NativeInviteView nativeInviteView = (NativeInviteView) this.target;
                    ReferralController referralController = nativeInviteView.inviteState;
                    // When the view is not ready, the method returns without reposting, which ends
                    // the 500 ms poll.
                    if (nativeInviteView.ready) {
                        sessionCheck: {
                            // A missing or matching session hash means the session is still valid
                            if (nativeInviteView.isCurrentUser()) {
                                byte[] bArr = nativeInviteView.passwordHash;
                                // The comparison runs in constant time. A null stored hash counts
                                // as a match, so only a differing digest or a non-current user
                                // falls through to invalidation.
                                if (bArr != null ? MessageDigest.isEqual(bArr, nativeInviteView.passwordDigest()) : true) {
                                    break sessionCheck;
                                }
                            }
                            // Invalidation ends with a render, and the state check below may then
                            // render a second time in the same pass.
                            nativeInviteView.reauthRequired = true;
                            referralController.invalidate(true);
                            referralController.error = "reauthentication_required";
                            nativeInviteView.wipeSecrets();
                            nativeInviteView.wipePasswordHash();
                            nativeInviteView.cancelTasks();
                            Dialog dialog = nativeInviteView.progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            nativeInviteView.render();
                        }
                        if (nativeInviteView.lastState != referralController.state) {
                            nativeInviteView.lastState = referralController.state;
                            nativeInviteView.render();
                        }
                        // The task is reposted only while the view is ready, so the check repeats
                        // about twice a second.
                        nativeInviteView.mainHandler.postDelayed(this, 500L);
                    }
                    return;
                // Cases 0 to 16, 19 to 23 and the default wait in DispatchRunnable_parked.java.
                default:
                    throw new IllegalArgumentException("DispatchRunnable " + i);
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown without wrapping, including checked ones, so the
            // id error above passes through unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as from URLEncoder) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased type parameter does no runtime check, so the throwable escapes as
        // it is and the method never returns normally.
        throw (T) thrown;
    }
}
