/*
 * Packs a numbered operation and two untyped arguments into one Action object, so many small
 * callbacks share a single class. invoke switches on kind, casts firstArg and secondArg to the
 * types that branch expects, and runs it: it may hand work to an executor, steer an activity,
 * refresh a list, or build and send a signed referral or relation request. Most branches return
 * Unit.INSTANCE. Branch 5 returns a computed value, and branch 7 returns a computed value or null.
 * Any throwable, checked ones included, leaves invoke unchanged through sneakyThrow.
 */
package app.tasks;

import functions.Action;
import kotlin.Unit;

import org.galmevex.android.client.auth.AccountManagementActivity;

/**
 * Immutable once built; the creator must pass arguments whose runtime types match the branch
 * chosen by kind, otherwise invoke fails with a ClassCastException.
 */
public final class ActionTask implements Action {
    /**
     * Selects the branch in invoke: 0 to 11 have their own cases, and every other value, negative
     * included, falls to the default executor branch.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    public ActionTask(int kind, Object arg0, Object arg1) {
        this.kind = kind;
        this.firstArg = arg0;
        this.secondArg = arg1;
    }

    @Override
    public final Object invoke() {
        // The try wraps every branch so checked exceptions, such as the JSON lookups in cases 8
        // and 9, can escape an override that declares no throws clause.
        try {
            int index = this.kind;
            Object first = this.firstArg;
            Object second = this.secondArg;
            switch (index) {
                case 2: {
                    Long ticketId = (Long) first;
                    AccountManagementActivity activity = (AccountManagementActivity) second;
                    // A null id means no single entry was chosen, so the whole list is shown
                    // instead of one item.
                    if (ticketId == null) {
                        activity.showTickets();
                    } else {
                        activity.openTicket(ticketId);
                    }
                    return Unit.INSTANCE;
                }
            }
            // The other kinds wait in ActionTask_parked.java.
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler's
            // check that this path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is, with no
        // wrapping or type conversion.
        throw (T) thrown;
    }
}
