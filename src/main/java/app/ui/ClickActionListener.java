/*
 * Click handler with two shapes, set by the constructor used. Kind 0 submits a new referral code
 * from a dialog on a LanEngine. Kind 1 sends a connection-failure report with text the user typed.
 * The untyped fields first to fourth are cast per kind, so each constructor's argument order must
 * match onClick.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

import app.actions.ActionTask;
import app.ads.ConnectFailure;
import app.ads.FailureReports;
import app.session.ReferralSummary;
import app.session.SessionManager;

public final class ClickActionListener implements View.OnClickListener {
    public final EditText input;
    public final Object first;
    public final Object second;
    public final Serializable third;
    public final Object fourth;
    public final int kind;

    public ClickActionListener(LanEngine lanEngine, ReferralSummary referralSummary, EditText editText, Regex validator, AlertDialog alertDialog) {
        this.kind = 0;
        this.first = lanEngine;
        this.second = referralSummary;
        this.input = editText;
        this.third = validator;
        this.fourth = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LanEngine lanEngine = (LanEngine) this.first;
                ReferralSummary summary = (ReferralSummary) this.second;
                Regex validator = (Regex) this.third;
                AppCompatDialog dialog = (AlertDialog) this.fourth;
                // Everything is checked at click time. The engine must still be started and
                // connected, summaries must be fetchable, and the account must still equal the
                // dialog's summary. Otherwise the click is ignored and the dialog stays open.
                if (lanEngine.started && lanEngine.connected && lanEngine.sessionManager.canFetchSummary()) {
                    SessionManager sessionManager = lanEngine.sessionManager;
                    if (Intrinsics.areEqual(sessionManager.account, summary)) {
                        String newCode = this.input.getText().toString();
                        // A code that fails the validator, or meets the tg.o_2.k0 check against
                        // the current refCode, leaves the dialog open for editing.
                        if (validator.matches(newCode) && !tg.o_2.k0(newCode, true, summary.refCode)) {
                            dialog.dismiss();
                            lanEngine.schedule(new ActionTask(9, lanEngine, newCode));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // A true flag suppresses the report. For example, input "slow" with fourth "log"
                // sends "slow", a blank line, then "log".
                if (!((Ref.BooleanRef) this.first).element) {
                    FailureReports.send((Activity) this.second, (ConnectFailure) this.third, this.input.getText() + "\n\n" + ((String) this.fourth));
                    return;
                }
                return;
        }
    }

    public ClickActionListener(Ref.BooleanRef booleanRef, Activity activity, ConnectFailure connectFailure, EditText editText, String str) {
        this.kind = 1;
        this.first = booleanRef;
        this.second = activity;
        this.third = connectFailure;
        this.input = editText;
        this.fourth = str;
    }
}
