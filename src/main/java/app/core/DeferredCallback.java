/*
 * Passes value to ChatPollManager.listener, which is read when run executes; nothing happens if no
 * listener is set at that moment.
 */
package app.core;

import app.ui.HomeActionHandler;

public final class DeferredCallback implements Runnable {
    public final int kind;
    public final int value;

    public DeferredCallback(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        // Both branches take the same path, so every kind value gives the same result.
        switch (this.kind) {
            case 0:
                HomeActionHandler listener = ChatPollManager.listener;
                if (listener != null) listener.invoke(this.value);
                break;
            default:
                HomeActionHandler defaultListener = ChatPollManager.listener;
                if (defaultListener != null) defaultListener.invoke(this.value);
                break;
        }
    }
}
