/*
 * Case 0 (device-code approval of AccountManagementActivity) and the default (release journal note
 * toggle) of ClickDispatcher, whose constructors stand nowhere in the build (AccountManagementActivity
 * and ReleaseJournalActivity build no ClickDispatcher; DEFAULT_MODE, approvalLauncher, toggleNote and
 * zalmeria.CharAlphabet exist in no compiled file), moved out unchanged; each moves back into
 * ClickDispatcher when its caller joins the build. Not compiled.
 */
package app.account;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.auth.DeviceQrApprovalActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import zalmeria.CharAlphabet;

final class ClickDispatcher_parked {
    public final void onClick(android.view.View clicked) {
        switch (this.target) {
            case 0:
                tg.f_2 validator = (tg.f_2) this.arg;
                AccountManagementActivity accountManagementActivity = (AccountManagementActivity) this.view;
                ArrayList arrayList = (ArrayList) this.extra;
                int mode = AccountManagementActivity.DEFAULT_MODE;
                String code = id.o_2.k0(arrayList, "", null, null, new CharAlphabet(3), 30);
                if (validator.a(code)) {
                    Intent putExtra = new Intent(accountManagementActivity, DeviceQrApprovalActivity.class).putExtra("galmevex_device_code", code);
                    accountManagementActivity.approvalLauncher.a(putExtra);
                    return;
                }
                return;
            default:
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.arg;
                TextView textView = (TextView) this.view;
                JSONObject jSONObject = (JSONObject) this.extra;
                int journalMode = ReleaseJournalActivity.DEFAULT_MODE;
                releaseJournalActivity.toggleNote(textView, jSONObject);
                return;
        }
    }
}
