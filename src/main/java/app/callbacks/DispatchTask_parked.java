/*
 * Cases 0-6, 8-10 and the default branch of DispatchTask whose constructors stand only in parked files or
 * nowhere, moved out unchanged; each moves back into DispatchTask when its caller joins the build.
 * Not compiled: kind, firstArg and secondArg are DispatchTask's fields.
 */
package app.callbacks;

import android.widget.PopupWindow;

import app.account2.AccountLinker;
import app.account2.ActionCallable;
import app.account2.ActionLambda;
import app.account2.AppHelper;

import codes.CodeFormat;

import dispatch.ExecutorHolder;

import gd.h_2;
import gd.t_2;

import hd.c0_2;

import home.HomeAdapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

import runnables.RunnableTask;

import session.IdentityChangedException;
import session.SessionInfo;
import session.SessionState;
import session.UpdateRequest;

import td.a_2;
import td.b_2;

import ud.j_2;
import ud.v_2;

import app.ui.MembershipApi;
import ui.SessionHolder;

import work.WorkItem;
import work.WorkListener;

final class DispatchTask_parked {
    @Override
    public final Object c() {
        try {
            switch (kind) {
                case 0: {
                    DotEnv owner = (DotEnv) firstArg;
                    WorkListener workerParam = (WorkListener) secondArg;
                    owner.getExecutor().execute(new ProbeTask(1, owner, workerParam));
                    return t_2.a;
                }
                case 1: {
                    ExecutorHolder owner = (ExecutorHolder) firstArg;
                    WorkListener workerParam = (WorkListener) secondArg;
                    owner.getExecutor().execute(new ProbeTask(5, owner, workerParam));
                    return t_2.a;
                }
                case 2: {
                    Long ticketId = (Long) firstArg;
                    AccountManagementActivity activity = (AccountManagementActivity) secondArg;
                    // A null ticket id opens the list instead of a single ticket.
                    if (ticketId == null) {
                        activity.showTicketList();
                    } else {
                        activity.showTicketDetail(ticketId);
                    }
                    return t_2.a;
                }
                case 3: {
                    AccountLinker linker = (AccountLinker) firstArg;
                    AccountManagementActivity activity = (AccountManagementActivity) secondArg;
                    linker.reset();
                    String message = activity.getString(R.string.profile_verify_hint);
                    AppHelper.showToast(AppHelper.instance, activity, message, null, 28);
                    return t_2.a;
                }
                case 4: {
                    PopupWindow anchorWindow = (PopupWindow) firstArg;
                    a_2 actionCallback = (a_2) secondArg;
                    // The popup is dismissed before the callback runs, so the callback never sees
                    // it open.
                    anchorWindow.dismiss();
                    actionCallback.c();
                    return t_2.a;
                }
                case 5: {
                    HomeActivity activity = (HomeActivity) firstArg;
                    String str = (String) secondArg;
                    // The refresh is skipped once the activity is destroyed, and when the adapter
                    // is null.
                    if (!activity.isDestroyed() && j_2.a(activity.preselectedServerId, str)) {
                        HomeAdapter adapter = activity.adapter;
                        if (adapter != null) {
                            adapter.refresh();
                        }
                    }
                    return t_2.a;
                }
                case 6: {
                    SessionHolder holder = (SessionHolder) firstArg;
                    String action = (String) secondArg;
                    SessionState state = holder.sessionState;
                    // When no update is allowed, the code is not validated and null is returned.
                    if (state.canUpdate()) {
                        CodeFormat.validate(action, true);
                        SessionInfo localSession = state.info;
                        // A new code equal to the current one, ignoring case, is rejected before
                        // any request is built.
                        if (action.equalsIgnoreCase(localSession.code)) {
                            throw new IdentityChangedException("same_code", 0, 6);
                        }
                        Map base = state.api.baseParams();
                        LinkedHashMap params = c0_2.l0(base, c0_2.k0(new h_2[] {
                                new h_2("action", "update_code"),
                                new h_2("vpsid", state.vpsId),
                                new h_2("expected_code", localSession.code),
                                new h_2("new_code", action),
                                new h_2("request_id", UUID.randomUUID().toString())}));
                        UpdateRequest request = new UpdateRequest(params);
                        try {
                            // The request is stored before it becomes pending and before it is
                            // sent. If saving fails, nothing is sent, the failure is recorded on
                            // the state and null is returned.
                            state.storage.save(request.serialize());
                            state.pendingRequest = request;
                        } catch (Exception exception) {
                            state.storageFailed = true;
                            state.errorCode = "storage_error";
                            return null;
                        }
                        return state.send(request, false);
                    }
                    return null;
                }
                case 8: {
                    JSONObject item = (JSONObject) firstArg;
                    MembershipApi api = (MembershipApi) secondArg;
                    JSONObject relation = item.getJSONObject("relation");
                    // Relation id and revision are sent as strings whether the JSON holds numbers
                    // or strings.
                    String relationId = relation.get("id").toString();
                    api.runRequest(true, new ActionCallable(1, api, "leave", c0_2.k0(new h_2[] {new h_2("relation_id", relationId), new h_2("revision", relation.get("revision").toString())})), new ActionLambda(api, false));
                    return t_2.a;
                }
                case 9: {
                    MembershipApi api = (MembershipApi) firstArg;
                    api.runRequest(true, new ActionCallable(1, api, "remove", secondArg), new ActionLambda(api, false));
                    return t_2.a;
                }
                case 10: {
                    ((b_2) firstArg).w(((v_2) secondArg).o);
                    return t_2.a;
                }
                // Any kind outside 0 to 10, negative ones included, lands here.
                default: {
                    Executor executor = (Executor) firstArg;
                    WorkItem workItem = (WorkItem) secondArg;
                    executor.execute(new RunnableTask(workItem, 8));
                    return t_2.a;
                }
            }
        } catch (Throwable thrown) {
            // The generic cast in rethrow is erased, so the original throwable propagates
            // unwrapped, checked ones included; the throw here only tells the compiler that c()
            // never completes normally at this point.
            throw rethrow(thrown);
        }
    }
}
