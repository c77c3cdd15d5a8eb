package app.task;

import android.widget.PopupWindow;

import credentials.DispatchRunnable;

import credentials2.ChatPollState;
import credentials2.DeliveryTask;

import collections.MapUtils;

import monitor.VpnMonitor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.account.ShareCallback;

import core.ErrorMapping;
import core.Unit;

import util.ResultUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import net.jalvovia.ReferralController;
import net.jalvovia.ReferralException;
import net.jalvovia.ReferralSummary;
import net.jalvovia.PendingRequest;
import net.jalvovia.RequestQuery;

import functions.ActionBlock;
import functions.AuthCallback;

import internal.Intrinsics;
import internal.Ref;

import worker.ExecutorHolder;

import app.ui.AccountShareView;
import app.ui.NativeInviteView;
import app.ui.BackgroundTask;

/**
 * One action per type code. The classes of first and second depend on the type, and a mismatch
 * fails with ClassCastException when run is called.
 */
public final class DispatchTask implements ActionBlock {

    public final int type;
    public final Object first;
    public final Object second;

    public DispatchTask(int type, Object first, Object second) {
        super();
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object run() {
        Executor executor;
        switch (this.type) {
            case 0:
                // The work is queued on the host's executor, so run returns before it executes.
                executor = ((TaskHost)this.first).executor();
                executor.execute(new RunnableTask(1, (TaskHost)this.first, (ChatPollState)this.second));
                return Unit.INSTANCE;
            case 1:
                executor = ((ExecutorHolder)this.first).executor();
                executor.execute(new RunnableTask(5, (ExecutorHolder)this.first, (ChatPollState)this.second));
                return Unit.INSTANCE;
            case 2:
                AccountManagementActivity accountActivity = (AccountManagementActivity)this.second;
                // A null first clears the ticket. Any other value must be a Long.
                if(this.first == null) {
                    accountActivity.clearTicket();
                }
                else {
                    accountActivity.showTicket(((Long)this.first).longValue());
                }

                return Unit.INSTANCE;
            case 3:
                PopupWindow popup = (PopupWindow)this.first;
                ActionBlock afterDismiss = (ActionBlock)this.second;
                // The popup is dismissed before the follow-up action runs.
                popup.dismiss();
                afterDismiss.run();
                return Unit.INSTANCE;
            case 4:
                HomeActivity homeActivity = (HomeActivity)this.first;
                Object refreshId = this.second;
                // The activity is checked first, so a destroyed activity never matches. The
                // monitor is stopped only while refreshId still equals the id passed in, which
                // lets a newer refresh replace an older one.
                boolean matches = !homeActivity.isDestroyed() ? Intrinsics.areEqual(homeActivity.refreshId, ((String)refreshId)) : false;
                if(matches) {
                    VpnMonitor vpnMonitor = homeActivity.serverAdapter;
                    if(vpnMonitor != null) {
                        vpnMonitor.stop();
                    }
                }

                return Unit.INSTANCE;
            case 5:
                NativeInviteView inviteView = (NativeInviteView)this.first;
                String newCode = (String)this.second;
                ReferralController controller = inviteView.inviteState;
                PendingRequest pending = null;
                // When no refresh is needed, nothing is saved or sent and null is returned.
                if(controller.needsRefresh()) {
                    ResultUtils.setFlag(newCode, true);
                    ReferralSummary summary = controller.summary;
                    Intrinsics.checkNotNull(summary);
                    // An unchanged code, ignoring case, throws before anything is stored or sent.
                    if(newCode.equalsIgnoreCase(summary.refCode)) {
                        throw new ReferralException("same_code", 0, 6);
                    }

                    Map base = controller.params.snapshot();
                    ReferralSummary currentSummary = controller.summary;
                    Intrinsics.checkNotNull(currentSummary);
                    // Each call makes a new random request_id, so two requests built here never
                    // share one.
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
                        controller.storage.save(query.serialize());
                        controller.pendingQuery = query;
                    }
                    catch(Exception storageError) {
                        controller.storageFailed = true;
                        controller.errorCode = "storage_error";
                        // Returns null here, as when no refresh is needed, so only storageFailed
                        // and errorCode tell the two apart.
                        return null;
                    }

                    pending = controller.requestCodeChange(query, false);
                }

                return pending;
            case 6:
                ReleaseJournalActivity journalActivity = (ReleaseJournalActivity)this.first;
                JSONObject entry = (JSONObject)this.second;
                try {
                    journalActivity.likeComment(entry.getLong("id"));
                    return Unit.INSTANCE;
                }
                catch(JSONException jsonError) {
                    // sneakyThrow never returns. The throw keyword only satisfies the compiler
                    // while the JSONException escapes unchecked.
                    throw sneakyThrow(jsonError);
                }

            case 7:
                JSONObject payload = (JSONObject)this.first;
                AccountShareView shareView = (AccountShareView)this.second;
                try {
                    JSONObject relation = payload.getJSONObject("relation");
                    // toString turns both numeric and string values into strings. A missing key
                    // throws JSONException.
                    String relationId = relation.get("id").toString();
                    String revision = relation.get("revision").toString();
                    Map fields = MapUtils.mapOf(new ErrorMapping[]{new ErrorMapping("relation_id", relationId), new ErrorMapping("revision", revision)});
                    shareView.startAction(true, new BackgroundTask(0, shareView, "leave", fields), new ShareCallback(shareView, false));
                    return Unit.INSTANCE;
                }
                catch(JSONException jsonError) {
                    throw sneakyThrow(jsonError);
                }

            case 8:
                AccountShareView removeView = (AccountShareView)this.first;
                removeView.startAction(true, new BackgroundTask(0, removeView, "remove", this.second), new ShareCallback(removeView, false));
                return Unit.INSTANCE;
            case 9:
                ((AuthCallback)this.first).deliver(((Ref)this.second).value);
                return Unit.INSTANCE;
            default:
                // Every type code outside 0 to 9 lands here, and first must then be an Executor.
                executor = (Executor)this.first;
                executor.execute(new DispatchRunnable(((DeliveryTask)this.second), 8));
                return Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so a checked exception leaves without being
        // declared or wrapped.
        throw (T) thrown;
    }
}
