/*
 * The invite screen's merged lambdas (NativeInviteView), chosen by id. Each starts one referral
 * request through the screen's ReferralController (none when the controller refuses): 0 the QR of
 * the current code; 1 and 2 send or cancel the stored pending code change; 3 and 12 the first
 * history page, 16 the next one; 9, 13, 14 and 15 the summary (first load, after a code change left
 * no summary, after a QR code_conflict, the refresh row). The follow-ups (9, 12, 13, 14) run inside
 * runAction and return the request for it to send; the rows' clicks (0 to 3, 15, 16) hand their
 * request to runAction themselves. 17, the change-code row, opens the dialog whose confirm is
 * DialogClickHandler. 5 is the controller's session check: the screen's account is still the stored one.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pelletix.android.client.R;

import net.jalvovia.ReferralController;
import net.jalvovia.ReferralSummary;

public final class InviteDialogTask implements td.a_2 {
    public final NativeInviteView owner;
    public final int id;

    public InviteDialogTask(NativeInviteView owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final Object c() {
        NativeInviteView view = this.owner;
        ReferralController controller = view.inviteState;
        switch (this.id) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 15:
            case 16:
                view.runAction((td.a_2) this::request);
                return kotlin.Unit.INSTANCE;
            case 5:
                return view.isCurrentUser();
            case 17: {
                if (!controller.getNeedsRefresh()) {
                    return null;
                }
                EditText input = new EditText(view.getContext());
                input.setSingleLine(true);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                input.setText(controller.summary.refCode);
                TextView error = view.makeText(view.getContext().getString(R.string.native_invite_invalid_code), 14.0f);
                error.setVisibility(8);
                LinearLayout body = new LinearLayout(view.getContext());
                body.setOrientation(1);
                body.setPadding(view.dp(20), view.dp(8), view.dp(20), 0);
                body.addView(input);
                body.addView(error);
                AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.native_invite_change)
                        .setView(body)
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // Set after show, so a rejected code keeps the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new DialogClickHandler(view, controller.summary.refCode, dialog, input, error));
                view.progressDialog = dialog;
                return null;
            }
            default:
                return request();
        }
    }

    private Object request() {
        NativeInviteView view = this.owner;
        ReferralController controller = view.inviteState;
        switch (this.id) {
            case 0: {
                ReferralSummary summary = controller.summary;
                if (!controller.isSummaryReady()) {
                    return null;
                }
                controller.qrError = null;
                return ReferralController.beginRequest(controller, "qr", hd.c0_2.W(new gd.h_2("expected_code", summary.refCode)), null, 4);
            }
            case 1:
                return controller.cancelOrUpdateCode(false);
            case 2:
                return controller.cancelOrUpdateCode(true);
            case 3:
            case 12:
                return controller.loadHistory(false);
            case 16:
                return controller.loadHistory(true);
            case 9:
            case 13:
            case 14:
            case 15:
                return ReferralController.beginRequest(controller, "summary", null, null, 6);
            default:
                throw new IllegalArgumentException("InviteDialogTask " + this.id);
        }
    }
}
