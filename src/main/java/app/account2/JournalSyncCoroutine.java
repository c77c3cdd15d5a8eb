/*
 * Runs one suspendable step that stores a journal entry through the activity's PublicCacheStore
 * and yields either the store's outcome or the params it was given. m() makes a fresh copy bound
 * to the scope object, and C() calls m() and then runs the copy's o(). Only kind 1 is ever
 * constructed, and every switch has just a default branch, so kind does not change behaviour.
 */
package app.account2;

import android.content.Context;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.ui.PublicCacheStore;

public final class JournalSyncCoroutine extends md.h_2 implements td.c_2 {
    public final int kind;
    /**
     * m() sets this to the scope object it receives. o() only casts it and does not otherwise use
     * it.
     */
    public Object target;
    public final String url;
    public final Context context;
    public final JSONObject params;
    public final Object extra;

    public JournalSyncCoroutine(ReleaseJournalActivity releaseJournalActivity, String str, String entry, JSONObject jSONObject, kd.c_2 continuation) {
        super(2, continuation);
        this.kind = 1;
        this.context = releaseJournalActivity;
        this.url = str;
        // The entry string is stored as an Object in extra and cast back to String in m() and o().
        this.extra = entry;
        this.params = jSONObject;
    }

    @Override
    public final Object C(Object obj, Object obj2) {
        tg.s_2 scope = (tg.s_2) obj;
        kd.c_2 continuation = (kd.c_2) obj2;
        switch (this.kind) {
            default:
                return ((JournalSyncCoroutine) m(scope, continuation)).o(gd.t_2.a);
        }
    }

    @Override
    public final kd.c_2 m(Object obj, kd.c_2 continuation) {
        switch (this.kind) {
            default: {
                JournalSyncCoroutine coroutine = new JournalSyncCoroutine((ReleaseJournalActivity) this.context, this.url, (String) this.extra, this.params, continuation);
                coroutine.target = obj;
                return coroutine;
            }
        }
    }

    @Override
    public final Object o(Object result) {
        try {
            String apiUrl = this.url;
            switch (this.kind) {
                default: {
                    tg.s_2 scope = (tg.s_2) this.target;
                    ih.b_2.V(result);
                    ReleaseJournalActivity activity = (ReleaseJournalActivity) this.context;
                    String entry = (String) this.extra;
                    JSONObject params = this.params;
                    Object fallback = params;
                    Object outcome;
                    try {
                        // Any Throwable from getJournalClient or from the store call is caught
                        // here. It is handed to ih.b_2.j, and whatever that returns becomes
                        // outcome, so the error does not propagate out of this try.
                        outcome = PublicCacheStore.store((PublicCacheStore) activity.getJournalClient().getValue(), apiUrl, entry, params);
                    } catch (Throwable e) {
                        outcome = ih.b_2.j(e);
                    }
                    // On failure the original params are returned instead
                    return gd.j_2.a(outcome) == null ? outcome : fallback;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable raised in o(), including checked ones, is rethrown as it is.
            throw sneakyThrow(thrown);
        }
    }

    // The md.h_2 stand-in leaves invokeSuspend to its subclasses; this one runs the body in o().
    @Override
    protected final Object invokeSuspend(Object result) {
        return o(result);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
