/*
 * A Runnable tied to a LanEngine. Kind 1 only posts a kind-0 runner through lanEngine.post. Kind 0
 * schedules DeferredAction kind 6 once the engine's state allows it.
 */
package app.ui;

public final class DeferredRunner implements Runnable {
    public final LanEngine owner;
    public final int kind;

    public DeferredRunner(LanEngine lanEngine, int i) {
        this.kind = i;
        this.owner = lanEngine;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LanEngine lanEngine = this.owner;
                // The check runs when this executes, not when it was posted. An engine that
                // stopped or lost its channel in between is skipped.
                if (lanEngine.started && lanEngine.isConnected() && !lanEngine.stopped && lanEngine.channel != null) {
                    lanEngine.schedule(new DeferredAction(lanEngine, 6));
                }
                return;
            default:
                LanEngine lanEngine2 = this.owner;
                lanEngine2.post(new DeferredRunner(lanEngine2, 0));
                return;
        }
    }
}
