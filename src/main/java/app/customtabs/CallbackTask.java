/*
 * Runs on the stub's handler and forwards one named callback, with its extras, to the stub's
 * listener: kind 0 calls onEvent and any other kind calls onSecondaryEvent.
 */
package app.customtabs;

import android.os.Bundle;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final CallbackStub callbackStub;
    public final Bundle extras;
    public final String callbackName;

    public CallbackTask(CallbackStub callbackStub, String callbackName, Bundle extras, int kind) {
        this.kind = kind;
        this.callbackStub = callbackStub;
        this.callbackName = callbackName;
        this.extras = extras;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The listener is read when the task runs; CallbackStub posts this task only when
                // that listener is non-null.
                this.callbackStub.callback.onEvent(this.callbackName, this.extras);
                break;
            default:
                this.callbackStub.callback.onSecondaryEvent(this.callbackName, this.extras);
                break;
        }
    }
}
