/*
 * Cases 0, 1, 8, 9, 10 and the default branch of ActionTask whose constructors stand only in
 * parked files (9: app/ui/ClickActionListener.java; 0, 1, 8, 10 and the default are constructed
 * nowhere; 0 and 1 hand TimeoutTask kinds 1 and 8, a class the tree lacks, to a credential executor,
 * 10 only as app.tasks.ActionTask 10, built by the parked app/account/DeferredAction.java), moved out unchanged; each moves back into ActionTask
 * when its caller joins the build. The default branch (d1.c_2 on an executor) was replaced there by one that
 * does nothing and returns t_2.a, as most cases do. Not compiled: kind, first and second are ActionTask's
 * fields, and the cases stand inside c()'s try, whose catch rethrows through sneakyThrow.
 */
package app.actions;

import com.google.android.gms.internal.ads.x5;
import app.session.QueryParams;
import app.session.SessionManager;
import app.ui.DialogClickListener2;
import app.ui.LanEngine;
import hd.h_2;
import java.util.Map;
import org.json.JSONObject;

final class ActionTask_parked {
    public final Object c() {
        try {
            switch (kind) {
                case 0: {
                    c1.b_2 host = (c1.b_2) first;
                    t0.k_2 listener = (t0.k_2) second;
                    // Case 0 only hands a TimeoutTask built with mode 1 to the host's executor;
                    // when it runs depends on that executor.
                    host.e().execute(new TimeoutTask(1, host, listener));
                    return t_2.a;
                }
                case 1: {
                    c1.b_2 runnable = (c1.b_2) first;
                    t0.k_2 listener = (t0.k_2) second;
                    runnable.e().execute(new TimeoutTask(8, runnable, listener));
                    return t_2.a;
                }
                case 8: {
                    LanEngine self = (LanEngine) first;
                    QueryParams session = (QueryParams) second;
                    x5 builder = new x5(self.getContext());
                    builder.g(R.string.native_invite_cancel_pending);
                    builder.c(R.string.native_invite_cancel_confirm);
                    // The positive button reuses the title string and passes the session to
                    // DialogClickListener2 in mode 0; the cancel button has no listener.
                    builder.f(R.string.native_invite_cancel_pending,
                        new DialogClickListener2(self, session, 0));
                    builder.e(R.string.ui_cancel, null);
                    h.g_2 dialog = builder.h();
                    dialog.q.i.setTextColor(-50384);
                    // The built dialog is kept on the engine so the engine can reach it later.
                    self.dialog = dialog;
                    return t_2.a;
                }
                case 9: {
                    LanEngine self = (LanEngine) first;
                    String newCode = (String) second;
                    SessionManager sessions = self.sessions;
                    // Calling getClass() fails fast with a NullPointerException if sessions is
                    // null.
                    sessions.getClass();
                    j_2.f(newCode, "newCode");
                    // When no summary can be fetched, the method returns null and sends no
                    // request.
                    if (!sessions.canFetchSummary()) {
                        return null;
                    }
                    com.bumptech.glide.c_2.i(newCode, true);
                    app.session.ReferralSummary account = sessions.account;
                    j_2.c(account);
                    // The comparison ignores case, so "abc" is rejected when the current code is
                    // "ABC".
                    if (newCode.equalsIgnoreCase(account.refCode)) {
                        throw new app.session.ReferralException("same_code", 0, 6);
                    }
                    Map map = sessions.requestConfig.baseParams();
                    h_2[] pairs = new h_2[5];
                    pairs[0] = new h_2("action", "update_code");
                    String vpsId = sessions.vpsId;
                    pairs[1] = new h_2("vpsid", vpsId);
                    app.session.ReferralSummary account2 = sessions.account;
                    j_2.c(account2);
                    String oldCode = account2.refCode;
                    pairs[2] = new h_2("expected_code", oldCode);
                    pairs[3] = new h_2("new_code", newCode);
                    // A fresh random UUID is generated for every call, so two attempts with the
                    // same new code still carry different request ids.
                    String requestId = java.util.UUID.randomUUID().toString();
                    pairs[4] = new h_2("request_id", requestId);
                    Map merged = id.c0_2.X(map, id.c0_2.V(pairs));
                    QueryParams requestRecord = new QueryParams(merged);
                    // The request record is written to storage before requestCode is called, and
                    // savedRecord changes only after the write succeeds. A failed write sets
                    // storageFailed and error and returns null without sending anything.
                    try {
                        sessions.storage.save(requestRecord.toQueryString());
                        sessions.savedRecord = requestRecord;
                    } catch (Exception e) {
                        sessions.storageFailed = true;
                        sessions.error = "storage_error";
                        return null;
                    }
                    return sessions.requestCode(requestRecord, false);
                }
                case 10: {
                    org.galmevex.android.client.ui.ReleaseJournalActivity self = (org.galmevex.android.client.ui.ReleaseJournalActivity) first;
                    JSONObject release = (JSONObject) second;
                    // getLong throws a JSONException when "id" is missing or not numeric; the
                    // catch below rethrows it unchecked.
                    long id = release.getLong("id");
                    self.loadRelease(id);
                    return t_2.a;
                }
                default: {
                    java.util.concurrent.Executor executor = (java.util.concurrent.Executor) first;
                    t0.d_2 callback = (t0.d_2) second;
                    // The callback is wrapped in a d1.c_2 with mode 8 and runs whenever the
                    // executor schedules it.
                    executor.execute(new d1.c_2(callback, 8));
                    return t_2.a;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
