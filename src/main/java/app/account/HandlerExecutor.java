/*
 * Executor that runs each task by posting it to an Android Handler rather than on the caller's
 * stack. Index 0 posts to the Handler passed as owner; any other index posts to the mainHandler of
 * the HomeActivity passed as owner.
 */
package app.account;

import android.os.Handler;

import java.util.concurrent.Executor;

import org.galmevex.android.client.ui.HomeActivity;

public final class HandlerExecutor implements Executor {
    public final Object owner;
    public final int index;

    /**
     * owner must be of the type its index expects, or execute throws ClassCastException.
     */
    public HandlerExecutor(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.index) {
            case 0:
                ((Handler) this.owner).post(runnable);
                return;
            default:
                ((HomeActivity) this.owner).mainHandler.post(runnable);
                return;
        }
    }
}
