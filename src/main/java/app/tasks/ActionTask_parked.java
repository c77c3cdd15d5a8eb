/*
 * Cases 0, 1, 3-11 and the default branch of ActionTask whose constructors stand only in parked files or
 * nowhere, moved out unchanged; each moves back into ActionTask when its caller joins the build.
 * Not compiled: kind, firstArg and secondArg are ActionTask's fields.
 */
package app.tasks;

import android.content.Context;
import android.widget.PopupWindow;

import app.account.AccountLinker;
import app.account.AuthResultHandler;
import app.account.AuthUtils;
import app.account.DeferredAction;
import app.collections.EmailStatusCallback;
import app.core.Pair;
import app.core.Unit;
import app.dispatch.PayloadRunnable;
import app.functions.Action;
import app.functions.Function1;
import app.home.InviteCardView;
import app.home.RelationController;
import app.internal.Checks;
import app.internal.StringRef;
import app.referral.ReferralController;
import app.referral.ReferralException;
import app.referral.ReferralSummary;
import app.referral.SignedQuery;
import app.scheduling.Scheduler;
import app.servers.ServerAdapter;
import app.tracking.Tracker;
import app.ui.ActionBarDelegate;
import app.work.Callback;
import app.work.Payload;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.pelletix.android.client.R;

final class ActionTask_parked {
    @Override
    public final Object invoke() {
        // The try wraps every branch so checked exceptions, such as the JSON lookups in cases 8
        // and 9, can escape an override that declares no throws clause.
        try {
            int index = this.kind;
            Object first = this.firstArg;
            Object second = this.secondArg;
            switch (index) {
                case 0: {
                    // Cases 0 and 1 both wrap the callback in a MultiRunnable with a different
                    // mode number (1 here, 5 for a Scheduler) and post it on the first argument's
                    // own executor.
                    ExecutorHolder holder = (ExecutorHolder) first;
                    Callback callback = (Callback) second;
                    holder.executor().execute(new MultiRunnable(1, holder, callback));
                    return Unit.INSTANCE;
                }
                case 1: {
                    Scheduler scheduler = (Scheduler) first;
                    Callback callback = (Callback) second;
                    scheduler.executor().execute(new MultiRunnable(5, scheduler, callback));
                    return Unit.INSTANCE;
                }
                case 3: {
                    AccountLinker linker = (AccountLinker) first;
                    AccountManagementActivity activity = (AccountManagementActivity) second;
                    // The linker is reset first; then the hint string is looked up and checked
                    // non-null before it is shown as a toast.
                    linker.reset();
                    String message = activity.getString(R.string.profile_verify_hint);
                    Checks.checkNotNullValue(message, "getString(...)");
                    AuthUtils.showToastWithOptions(AuthUtils.instance, activity, message, null, 28);
                    return Unit.INSTANCE;
                }
                case 4: {
                    PopupWindow popupWindow = (PopupWindow) first;
                    Action action = (Action) second;
                    // The popup is dismissed before the follow-up action runs, so the action
                    // always starts with the window already closed.
                    popupWindow.dismiss();
                    action.invoke();
                    return Unit.INSTANCE;
                }
                case 5: {
                    Context context = (Context) first;
                    StringRef result = (StringRef) second;
                    Checks.checkNotNull(context);
                    // The value is both stored into the shared StringRef and returned; case 11
                    // reads a StringRef's value the same way.
                    return result.value = ActionBarDelegate.obtain(context);
                }
                case 6: {
                    HomeActivity home = (HomeActivity) first;
                    String editUrl = (String) second;
                    ArrayList serverList = HomeActivity.serverList;
                    // Refreshes only if the activity is still alive and the given string matches
                    // its current reportId; a result for another report or a destroyed screen is
                    // dropped.
                    if (!home.isDestroyed() && Checks.areEqual(home.reportId, editUrl)) {
                        ServerAdapter adapter = home.serverAdapter;
                        if (adapter != null) {
                            adapter.refresh();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    InviteCardView invite = (InviteCardView) first;
                    String code = (String) second;
                    ReferralController referral = invite.referralController;
                    // When prefetching is not possible this returns null at once, before any
                    // tracking or request.
                    if (!referral.canPrefetch()) {
                        return null;
                    }
                    Tracker.track(code, true);
                    ReferralSummary summary = referral.summary;
                    Checks.checkNotNull(summary);
                    // Compared ignoring case, so a current code "ABC" and a new code "abc" count
                    // as the same and throw the same_code ReferralException.
                    if (code.equalsIgnoreCase(summary.refCode)) {
                        throw new ReferralException("same_code", 0, 6);
                    }
                    // The parameters are the client map plus five entries: expected_code names the
                    // code being replaced, and a fresh random request_id makes each attempt
                    // distinct.
                    Map client = referral.clientParams.toMap();
                    Pair[] pairs = new Pair[5];
                    pairs[0] = new Pair("action", "update_code");
                    String vpsId = referral.vpsId;
                    pairs[1] = new Pair("vpsid", vpsId);
                    ReferralSummary sum_1 = referral.summary;
                    Checks.checkNotNull(sum_1);
                    String refCode = sum_1.refCode;
                    pairs[2] = new Pair("expected_code", refCode);
                    pairs[3] = new Pair("new_code", code);
                    String requestId = UUID.randomUUID().toString();
                    pairs[4] = new Pair("request_id", requestId);
                    Map params = EmailStatusCallback.plus(client, EmailStatusCallback.mapOf(pairs));
                    SignedQuery signedQuery = new SignedQuery(params);
                    // The signed query is saved to pendingStore before the change starts;
                    // storedInvite is set only after a successful save. If the save fails, the
                    // flags record a storage error and null is returned without starting the
                    // change.
                    try {
                        referral.pendingStore.save(signedQuery.serialize());
                        referral.storedInvite = signedQuery;
                    } catch (Exception e) {
                        referral.storageFailed = true;
                        referral.lastError = "storage_error";
                        return null;
                    }
                    // Returns whatever startCodeChange yields, passing false as its second
                    // argument.
                    return referral.startCodeChange(signedQuery, false);
                }
                case 8: {
                    ReleaseJournalActivity journal = (ReleaseJournalActivity) first;
                    JSONObject entry = (JSONObject) second;
                    int i = ReleaseJournalActivity.defaultState;
                    // getLong throws a JSONException if the entry has no usable id; that exception
                    // leaves through sneakyThrow.
                    journal.openEntry(entry.getLong("id"));
                    return Unit.INSTANCE;
                }
                case 9: {
                    JSONObject member = (JSONObject) first;
                    RelationController relations = (RelationController) second;
                    // Both id and revision are read through get(...).toString(), so numeric and
                    // string JSON values both become strings; a missing key throws JSONException.
                    JSONObject relation = member.getJSONObject("relation");
                    String relationId = relation.get("id").toString();
                    Pair relationIdPair = new Pair("relation_id", relationId);
                    String revision = relation.get("revision").toString();
                    Pair revisionPair = new Pair("revision", revision);
                    Map params = EmailStatusCallback.mapOf(relationIdPair, revisionPair);
                    // The leave request goes into a DeferredAction with mode 2 and is passed to
                    // perform with true, paired with an AuthResultHandler given false; case 10
                    // follows the same pattern for remove.
                    relations.perform(true, new DeferredAction(2, relations, "leave", params), new AuthResultHandler(relations, false));
                    return Unit.INSTANCE;
                }
                case 10: {
                    RelationController relations_ = (RelationController) first;
                    // Unlike case 9, second is passed through unchanged as the request parameters,
                    // with no map built here.
                    relations_.perform(true, new DeferredAction(2, relations_, "remove", second), new AuthResultHandler(relations_, false));
                    return Unit.INSTANCE;
                }
                case 11: {
                    Function1 function = (Function1) first;
                    StringRef result_ = (StringRef) second;
                    // The value is read when invoke runs, not at construction, so the function
                    // sees whatever was stored into the StringRef by then.
                    function.invoke(result_.value);
                    return Unit.INSTANCE;
                }
                default: {
                    Executor executor = (Executor) first;
                    Payload payload = (Payload) second;
                    // The payload is wrapped in a PayloadRunnable with mode 8 and handed to the
                    // executor; invoke returns without waiting for it.
                    executor.execute(new PayloadRunnable(payload, 8));
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler's
            // check that this path ends.
            throw sneakyThrow(thrown);
        }
    }
}
