/*
 * A merged lambda group bound to an activity; kinds 9 (InAppActivity) and 11 (SubscriptionActivity)
 * build the login prompt's options sheet (LoginDialog): login, register and continue, whose choice
 * goes to OptionDispatcher (case 1 for InAppActivity, the default for SubscriptionActivity).
 */
package app.tasks;

import android.app.Activity;

import app.account.OptionDispatcher;
import com.maxkeppeler.sheets.options.Option;
import com.maxkeppeler.sheets.options.OptionsSheet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.pelletix.android.client.R;

public final class ActivityCallback implements Function1<OptionsSheet, Unit> {
    public final int kind;
    public final Activity activity;

    public ActivityCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Unit invoke(OptionsSheet sheet) {
        sheet.with(new Option(R.string.str_bottom_login), new Option(R.string.str_bottom_reg), new Option(R.string.str_bottom_con));
        sheet.onPositive(new OptionDispatcher(kind == 9 ? 1 : 3, activity, sheet));
        return Unit.INSTANCE;
    }
}
