/*
 * The app's merged one-argument lambdas, chosen by id. 23: InAppActivity's observer of its
 * billing connection state (subscriptionState); the subscribe button reads that state itself, so
 * the observer only logs each change. Other ids are added with their callers.
 */
package account.sharing;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchFunction implements Function1<Object, Object> {
    public final int id;

    public DispatchFunction(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object value) {
        switch (id) {
            case 2:
                // TicketSubmitAction's fingerprint of the ticket form: each attachment by its file.
                return ((app.account.Attachment) value).file.getPath();
            case 23:
                Log.d("InAppDebug", "billingConnected=" + value);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("DispatchFunction " + id);
        }
    }
}
