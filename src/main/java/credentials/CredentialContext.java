/*
 * Bundles the context used for sign-in launches with a j_2 handler wrapper, plus mutable slots for
 * a request's cancellation signal, executor and callback.
 */
package credentials;

import app.task.j_2;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class CredentialContext extends z0.a_2
{
    public final Context context;
    public final j_2 handler;
    public CancellationSignal cancellationSignal;
    public Executor executor;
    public t0.d_2 callback;

    public CredentialContext(Context context)
    {
        super();
        this.context = context;
        // Bound to the main looper, whatever thread constructs this object.
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = new j_2(this, handler, 2);
    }
}
