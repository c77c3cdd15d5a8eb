/*
 * Runs an authenticated JSON request as a coroutine-style task in one of two modes. Mode 0 posts a
 * body through AuthClient to the action named by its do field, with a QrRequestBudget passed
 * along. Mode 1 asks the release journal activity's repository for a path and catches every
 * failure there, returning either the outcome or the request body. C copies the task through l
 * with the new completion and runs o immediately.
 */
package app.account;

import android.content.Context;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.ads.AppSettings;
import app.ui.JournalRepository;

public final class ReleaseJournalTask extends nd.h_2 implements ud.c_2 {
    public final int state;
    /**
     * The AuthClient in mode 0; in mode 1 it stays unset until l stores its value argument here.
     */
    public Object owner;
    /**
     * Holds an API base URL, not a user name, in both modes.
     */
    public final String username;
    public final Context context;
    public final JSONObject input;
    /**
     * A QrRequestBudget in mode 0, a path string in mode 1.
     */
    public final Object extra;

    public ReleaseJournalTask(AuthClient client, String username, Context context, JSONObject body, QrRequestBudget budget, ld.c_2 completion) {
        super(2, completion);
        this.state = 0;
        this.owner = client;
        this.username = username;
        this.context = context;
        this.input = body;
        this.extra = budget;
    }

    public ReleaseJournalTask(ReleaseJournalActivity activity, String username, String extra, JSONObject input, ld.c_2 completion) {
        super(2, completion);
        this.state = 1;
        this.context = activity;
        this.username = username;
        this.extra = extra;
        this.input = input;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        int mode = this.state;
        ug.s_2 scope = (ug.s_2) obj;
        ld.c_2 completion = (ld.c_2) obj2;
        switch (mode) {
            case 0:
                return ((ReleaseJournalTask) l(scope, completion)).o(hd.t_2.a);
            default:
                return ((ReleaseJournalTask) l(scope, completion)).o(hd.t_2.a);
        }
    }

    @Override
    public final ld.c_2 l(Object value, ld.c_2 completion) {
        switch (state) {
            case 0:
                {
                    AuthClient client = (AuthClient) this.owner;
                    QrRequestBudget qrRequestBudget = (QrRequestBudget) this.extra;
                    return new ReleaseJournalTask(client, username, this.context, this.input, qrRequestBudget, completion);
                }
            default:
                {
                    ReleaseJournalActivity authed_json_async_activity = (ReleaseJournalActivity) this.context;
                    String path = (String) this.extra;
                    JSONObject json_obj = this.input;
                    ReleaseJournalTask task = new ReleaseJournalTask(authed_json_async_activity, username, path, json_obj, completion);
                    // Only mode 1 keeps the value passed to l.
                    task.owner = value;
                    return task;
                }
        }
    }

    @Override
    public final Object o(Object result) {
        try {
            int mode = this.state;
            Object extra = this.extra;
            String apiUrl = username;
            Context context = this.context;
            switch (mode) {
                case 0:
                    {
                        w7.d_2.z(result);
                        AuthClient my_client = (AuthClient) this.owner;
                        // A null URL falls back to the stored api_url, then to an empty string if
                        // that is missing too.
                        if (apiUrl == null) {
                            apiUrl = AppSettings.getPrefString(context, "api_url");
                            if (apiUrl == null) {
                                apiUrl = "";
                            }
                        }
                        JSONObject postdata = this.input;
                        // getString throws when do is absent, and the catch below rethrows that
                        // unchecked.
                        String action = postdata.getString("do");
                        return AuthClient.requestDefaults(my_client, apiUrl, action, postdata, null, (QrRequestBudget) extra, 24);
                    }
                default:
                    {
                        w7.d_2.z(result);
                        ReleaseJournalActivity activity = (ReleaseJournalActivity) context;
                        String path = (String) extra;
                        JSONObject body = this.input;
                        Object fallback = body;
                        Object outcome;
                        // Any throwable from the repository is caught and wrapped by w7.d_2.e, so
                        // the request in this mode never throws past here.
                        try {
                            outcome = JournalRepository.requestAuthedJson((JournalRepository) activity.repository.getValue(), apiUrl, path, body);
                        } catch (Throwable e) {
                            outcome = w7.d_2.e(e);
                        }
                        // If hd.j_2.a gives null for the outcome, the outcome is returned;
                        // otherwise the original body is returned in its place.
                        return hd.j_2.a(outcome) == null ? outcome : fallback;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
