/*
 * Function0 whose target picks one of three jobs, each using the stored index and object: stepping
 * back through code fields, finishing an account request, or selecting a LAN list item.
 */
package app.account;

import android.text.Editable;

import java.util.ArrayList;

import org.galmevex.android.client.auth.AccountManagementActivity;

import app.ui.LanEngine;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DispatchAction implements Function0 {
    public final int target;
    public final int index;
    public final Object arg;

    public DispatchAction(int index, Object obj, int target) {
        this.target = target;
        this.index = index;
        this.arg = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int target = this.target;
        boolean handled = false;
        Unit unit = Unit.INSTANCE;
        int index = this.index;
        Object arg = this.arg;
        switch (target) {
            case 0: {
                ArrayList fields = (ArrayList) arg;
                int mode = AccountManagementActivity.DEFAULT_MODE;
                // At index 0 there is no earlier field, so nothing changes and false is returned;
                // otherwise the previous field is cleared and focused, and true is returned.
                if (index != 0) {
                    handled = true;
                    int previous = index - 1;
                    Editable text = ((CodeEditText) fields.get(previous)).getText();
                    if (text != null) {
                        text.clear();
                    }
                    ((CodeEditText) fields.get(previous)).requestFocus();
                }
                return handled;
            }
            case 1: {
                AccountManagementActivity activity = (AccountManagementActivity) arg;
                // Only a callback whose index equals the activity's current requestGeneration
                // acts, so one left from an older request is ignored. It then schedules a delayed
                // refresh if pendingDelay is set, or refreshes at once.
                if (index == activity.requestGeneration) {
                    activity.requesting = false;
                    Number pending = activity.pendingDelay;
                    if (pending != null) {
                        activity.scheduleRefresh(pending.longValue());
                    } else {
                        activity.refresh();
                    }
                }
                return unit;
            }
            default:
                ((LanEngine) arg).selectItem(index);
                return unit;
        }
    }

    public DispatchAction(LanEngine lanEngine, int index) {
        // Shortcut for the list-selection branch; note that the other constructor takes target as
        // its last argument.
        this.target = 2;
        this.arg = lanEngine;
        this.index = index;
    }
}
