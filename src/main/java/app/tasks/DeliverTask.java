/*
 * Passes a stored TaskError to the owner's completion when run. Kind 0, kind 1 and every other
 * kind all end by passing the same result to B, so kind never changes the outcome.
 */
package app.tasks;

import u0.TaskError;

public final class DeliverTask implements Runnable {
    public final int kind;
    public final TaskHost owner;
    public final TaskError result;

    public DeliverTask(TaskHost owner, TaskError result, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                ((y2.i)this.owner.getCompletion()).B(this.result);
                return;
            case 1:
                ((y2.i)this.owner.getCompletion()).B(this.result);
                return;
            case 0:
                break;
        }
        ((y2.i)this.owner.getCompletion()).B(this.result);
    }
}
