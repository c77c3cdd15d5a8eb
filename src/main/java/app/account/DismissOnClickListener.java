/*
 * Closes a QrApprovalSheet when tapped, unless the sheet is busy. Both kinds behave the same way.
 */
package app.account;

import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final int kind;
    public final QrApprovalSheet owner;

    public DismissOnClickListener(QrApprovalSheet owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                QrApprovalSheet owner = this.owner;
                // Taps while the sheet is busy are ignored, so it stays open until busy is
                // cleared.
                if (!owner.busy) {
                    owner.sheet.dismiss();
                }
                break;
            default:
                QrApprovalSheet owner2 = this.owner;
                if (!owner2.busy) {
                    owner2.sheet.dismiss();
                }
                break;
        }
    }
}
