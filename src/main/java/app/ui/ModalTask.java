/*
 * Runs one ChatSupportFragment action chosen by kind. Kinds 0 and 1 both call X(false, false), and
 * any other kind launches pickFileLauncher with the fragment's current mimeType. mimeType must
 * therefore be set before a kind 2 task runs, which AppBridge.chooseFile does.
 */
package app.ui;

import android.util.Log;

public final class ModalTask implements ud.a_2 {
    public final int kind;
    public final ChatSupportFragment modal;

    public ModalTask(ChatSupportFragment chatSupportFragment, int i) {
        this.kind = i;
        this.modal = chatSupportFragment;
    }

    @Override // ud.a_2
    public final Object c() {
        switch (this.kind) {
            case 0:
                this.modal.X(false, false);
                return hd.t_2.a;
            case 1:
                this.modal.X(false, false);
                return hd.t_2.a;
            default:
                Log.d("home.support.modal", "chooseFile: UI thread → launchFilePickerWithPermission");
                ChatSupportFragment chatSupportFragment = this.modal;
                chatSupportFragment.pickFileLauncher.a(chatSupportFragment.mimeType);
                return hd.t_2.a;
        }
    }
}
