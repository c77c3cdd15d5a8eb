/*
 * Runnable for the invite view. Kind 0 opens dialog task 9 when the view is ready, belongs to the
 * current user, needs no reauthentication and has secretChars set. Any other kind posts a kind 0
 * instance to the view's queue, so that check runs on a later pass.
 */
package app.ui;

public final class PostRunnable implements Runnable {
    public final int kind;
    public final NativeInviteView owner;

    public PostRunnable(NativeInviteView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        NativeInviteView owner = this.owner;
        switch (kind) {
            case 0:
                if (owner.ready && owner.isCurrentUser()) {
                    if (!owner.reauthRequired && owner.secretChars != null) {
                        int dialogKind = 9;
                        InviteDialogTask handler = new InviteDialogTask(owner, dialogKind);
                        owner.runAction(handler);
                    }
                } return;

            default:
                owner.post(new PostRunnable(owner, 0)); return;
        }
    }
}
