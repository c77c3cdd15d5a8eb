/*
 * Runs one of several small actions picked by an integer type, reading its two untyped arguments
 * by cast. Type 3 dismisses a popup and then runs a follow-up block. Type 5 builds a referral-code
 * change request, stores it and sends it through the invite view's controller. Type 9 hands a
 * Ref's value to a callback, and every other type throws.
 */
package app.task;

import android.widget.PopupWindow;



import collections.MapUtils;


import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;


import core.ErrorMapping;
import core.Unit;

import app.util.ResultUtils;


import net.jalvovia.ReferralController;
import net.jalvovia.ReferralException;
import net.jalvovia.ReferralSummary;
import net.jalvovia.PendingRequest;
import net.jalvovia.RequestQuery;

import functions.ActionBlock;
import functions.AuthCallback;

import internal.Intrinsics;
import internal.Ref;


import app.ui.NativeInviteView;

public final class DispatchTask implements ActionBlock {

    public final int type;
    public final Object first;
    public final Object second;

    /**
     * Type picks the branch in run, and first and second must be of the types that branch casts
     * them to, or run throws ClassCastException.
     */
    public DispatchTask(int type, Object first, Object second) {
        super();
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object run() {
        switch (this.type) {
            case 3:
                PopupWindow popup = (PopupWindow)this.first;
                ActionBlock afterDismiss = (ActionBlock)this.second;
                // The popup is dismissed before the follow-up block runs, so that block sees it
                // already closed.
                popup.dismiss();
                afterDismiss.run();
                return Unit.INSTANCE;
            case 5:
                NativeInviteView inviteView = (NativeInviteView)this.first;
                String newCode = (String)this.second;
                ReferralController controller = inviteView.inviteState;
                PendingRequest pending = null;
                // A request is built only when the controller reports that it needs a refresh;
                // otherwise pending stays null and run returns null.
                if(controller.getNeedsRefresh()) {
                    ResultUtils.checkCode(newCode, true);
                    ReferralSummary summary = controller.summary;
                    Intrinsics.checkNotNull(summary);
                    // The match ignores case, so "ABC" against a current "abc" throws the
                    // same_code error.
                    if(newCode.equalsIgnoreCase(summary.refCode)) {
                        throw sneakyThrow(new ReferralException("same_code", 0, 6));
                    }

                    Map base = controller.params.toQueryMap();
                    ReferralSummary currentSummary = controller.summary;
                    Intrinsics.checkNotNull(currentSummary);
                    ErrorMapping[] entries = new ErrorMapping[]{
                            new ErrorMapping("action", "update_code"),
                            new ErrorMapping("vpsid", controller.vpsid),
                            new ErrorMapping("expected_code", currentSummary.refCode),
                            new ErrorMapping("new_code", newCode),
                            new ErrorMapping("request_id", UUID.randomUUID().toString())};
                    LinkedHashMap merged = MapUtils.plus(base, MapUtils.mapOf(entries));
                    RequestQuery query = new RequestQuery(merged);
                    // The request is stored before it is sent; a storage failure aborts it.
                    try {
                        controller.pendingStore.setPending(query.encode());
                        // Cached params change only after setPending returns, so a failed write
                        // leaves the previous cached query in place.
                        controller.cachedParams = query;
                    }
                    catch(Exception storageError) {
                        controller.storageFailed = true;
                        controller.error = "storage_error";
                        // Returning null here means requestCodeChange is never called for this
                        // query.
                        return null;
                    }

                    pending = controller.requestCodeChange(query, false);
                }

                return pending;
            case 9:
                ((AuthCallback)this.first).deliver(((Ref)this.second).value);
                return Unit.INSTANCE;
            // Types 0, 1, 2, 4, 6, 7, 8 and the default (an Executor) wait in DispatchTask_parked.java.
            default:
                // Any unlisted type fails at once with the type in the message, for example
                // "DispatchTask 4".
                throw new IllegalArgumentException("DispatchTask " + this.type);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable escapes unchanged even though run
        // declares no checked exceptions; the RuntimeException return type lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
