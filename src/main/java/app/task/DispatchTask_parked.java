/*
 * Types 0, 1, 2, 4, 6, 7, 8 and the default case of DispatchTask whose constructors stand only in parked files
 * (0, 1: chat polling, app.task / credentials2 classes missing; 2: AccountManagementActivity's ticket members;
 * 4: HomeActivity.refreshId / serverAdapter; 6: ReleaseJournalActivity; 7, 8: AccountShareView's leave/remove
 * (app.ui.AccountShareTask, AccountShareCallback); default: credentials2.DeliveryTask), moved out unchanged;
 * each moves back into DispatchTask when its caller joins the build (DispatchTask's default meanwhile refuses
 * an unknown type).
 * Not compiled: type, first and second are DispatchTask's fields; the imports only these cases use came along.
 */
package app.task;

import credentials.DispatchRunnable;
import credentials2.ChatPollState;
import credentials2.DeliveryTask;
import monitor.VpnMonitor;
import java.util.concurrent.Executor;
import app.account.ShareCallback;
import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import worker.ExecutorHolder;
import app.ui.AccountShareView;
import app.ui.BackgroundTask;

final class DispatchTask_parked {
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
            default:
                // Every type code outside 0 to 9 lands here, and first must then be an Executor.
                executor = (Executor)this.first;
                executor.execute(new DispatchRunnable(((DeliveryTask)this.second), 8));
                return Unit.INSTANCE;
        }
    }
}
