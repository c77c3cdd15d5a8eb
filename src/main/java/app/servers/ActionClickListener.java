/*
 * Routes clicks from several screens through one listener, where kind picks the action and fixes
 * the types of first and second. These are cast without checks, so a wrong pairing fails with
 * ClassCastException on the click. Kinds 2 to 5 act on the account screen and 8 sends a fault
 * report; kinds 0 and 1 (server choice) and 6 and 7 (a notice, a release entry), which no built
 * file constructs, stand in ActionClickListener_parked. Any other kind dismisses a dialog. Every
 * throwable is passed on through sneakyThrow.
 */
package app.servers;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.account.Attachment;
import app.account.MediaPickerMenuListener;
import app.ads.ConnectFailure;
import app.ads.FaultDialog;
import app.fault.FaultReporter;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.pelletix.android.client.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values 2 to 5 and 8 each have their own case; every other value goes to the default dialog
     * case.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        try {

            switch (kind) {
                case 2: {
                    final AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.first;
                    TextView addFileBtn = (TextView) this.second;
                    PopupMenu popup = new PopupMenu(accountManagementActivity, addFileBtn);
                    // Item ids are 1 and 2 with order 0 and 1; a MenuClickListener of mode 0
                    // receives the chosen item.
                    popup.getMenu().add(0, 1, 0, R.string.recovery_attach_photos);
                    popup.getMenu().add(0, 2, 1, R.string.auth_add_files);
                    popup.setOnMenuItemClickListener(new MediaPickerMenuListener(accountManagementActivity, 0));
                    popup.show();
                }
                    break;
                case 3: {
                    final AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.first;
                    Attachment attachment = (Attachment) this.second;
                    // Clicks are ignored while an upload runs. Otherwise the entry leaves the
                    // list, its file is deleted and the list is drawn again.
                    if (!accountManagementActivity.attachmentsLocked) {
                        accountManagementActivity.attachments.remove(attachment);
                        attachment.file.delete();
                        accountManagementActivity.renderAttachments();
                    }
                }
                    break;
                case 4: {
                    final AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.first;
                    JSONObject item = (JSONObject) this.second;
                    // getLong throws JSONException when id is missing or not a number, and the
                    // outer catch passes that on to the caller.
                    accountManagementActivity.openTicket(item.getLong("id"));
                }
                    break;
                case 5: {
                    final AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.first;
                    EditText editText = (EditText) this.second;
                    String addr = editText.getText().toString();
                    // Reports an API failure together with the text the field currently holds.
                    FaultReporter.showEmailConfirm(accountManagementActivity, ConnectFailure.API, addr);
                }
                    break;
                case 8: {
                    final FaultDialog faultDialog = (FaultDialog) this.first;
                    ConnectFailure key = (ConnectFailure) this.second;
                    try {
                        faultDialog.dismiss();
                        // Dismiss runs first; any exception from either call is printed and
                        // swallowed, so it never reaches the outer rethrow.
                        FaultReporter.showFaultDialog(faultDialog.activity, key);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                break;
                default: {
                    final Dialog dialog = (Dialog) this.second;
                    // Here first is a Ref.BooleanRef flag and second the dialog, which is
                    // dismissed only while the flag is false.
                    Ref.BooleanRef mouseExited = (Ref.BooleanRef) this.first;
                    if (!mouseExited.element) {
                        dialog.dismiss();
                    }
                }
                break;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
