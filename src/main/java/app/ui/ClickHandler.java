/*
 * Dialog click listener for the invite view: kind 0 runs an InviteDialogTask with code 10, and any
 * other kind runs one with code 11, both through the view's runAction. The button index is
 * ignored.
 */
package app.ui;

import android.content.DialogInterface;

public final class ClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final NativeInviteView owner;

    public ClickHandler(NativeInviteView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                NativeInviteView view = this.owner;
                view.runAction(new InviteDialogTask(view, 10));
                return;

            default:
                NativeInviteView newView = this.owner;
                newView.runAction(new InviteDialogTask(newView, 11));
        }
    }
}
