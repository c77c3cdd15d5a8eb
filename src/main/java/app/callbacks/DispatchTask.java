/*
 * Holds a numeric kind and two untyped arguments so that c() can run the callback chosen by that
 * kind, where kind 7 reads the item's "id" and toggles its like in the journal activity.
 */
package app.callbacks;

import gd.t_2;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import td.a_2;

// Runs one of several bundled callbacks, selected by kind.
public final class DispatchTask implements a_2 {
    /**
     * Any kind without a case falls through and returns t_2.a without doing anything.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    public DispatchTask(int argument, Object receiver, Object extra) {
        super();
        this.kind = argument;
        this.firstArg = receiver;
        this.secondArg = extra;
    }

    @Override
    public final Object c() {
        try {
            switch (kind) {
                case 7: {
                    ReleaseJournalActivity journalActivity = (ReleaseJournalActivity) firstArg;
                    JSONObject item = (JSONObject) secondArg;
                    // A missing or non-numeric "id" throws JSONException, which the catch rethrows
                    // unchecked.
                    journalActivity.toggleLike(item.getLong("id"));
                    return t_2.a;
                }
            }
            // The other kinds wait in DispatchTask_parked.java.
            return t_2.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions escape
        // undeclared.
        throw (T) thrown;
    }
}
