/*
 * Runs one UI action for a SupportChatDialog, fixed at construction by kind, each time c is
 * invoked, and then returns gd.t_2.a. Two of the actions close the dialog and the remaining one
 * opens the system document picker.
 */
package app.ui;

import android.util.Log;

/**
 * UI-thread actions of {@link SupportChatDialog}: kinds 0 and 1 dismiss the dialog, other kinds
 * launch the file picker for acceptType.
 */
public final class FilePickerAction implements td.a_2
{
    public final int kind;
    public final SupportChatDialog dialog;

    public FilePickerAction(
            SupportChatDialog fragment, int kind) {
        this.kind = kind;

        dialog = fragment;
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0: {
                SupportChatDialog supportChatDialog = this.dialog;

                // dismissAllowingStateLoss also works after the dialog's state has been saved,
                // where a plain dismiss would throw.
                supportChatDialog.dismissAllowingStateLoss();
                break;
            }
            case 1: {
                SupportChatDialog supportChatDialog = this.dialog;

                supportChatDialog.dismissAllowingStateLoss();
                break;
            }
            default: {
                Log.d("home.support.modal", "chooseFile: UI thread → launchFilePickerWithPermission");
                SupportChatDialog supportChatDialog = this.dialog;
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only content that can be opened
                // as a stream, and setType limits the offered files to the MIME type in
                // acceptType.
                supportChatDialog.getFileChooserLauncher().launch(new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT)
                        .addCategory(android.content.Intent.CATEGORY_OPENABLE).setType(supportChatDialog.acceptType));
                break;
            }
        }
        return gd.t_2.a;
    }
}
