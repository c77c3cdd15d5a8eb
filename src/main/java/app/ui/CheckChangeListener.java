/*
 * Checked-change listener used by two screens. Kind 0 logs the new state and saves it as the
 * routing switch setting through the application context. Any other kind refreshes the send button
 * on the release journal screen. The target must match the kind or the cast throws.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.widget.CompoundButton;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.ads.AppSettings;
import ud.Intrinsics;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final BaseActivity target;

    public CheckChangeListener(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                HomeActivity activity = (HomeActivity) target;
                ArrayList list = HomeActivity.serverList;
                Log.i("CNR_TAG_EVNT_ischecked", String.valueOf(isChecked));
                boolean enabled = AppSettings.enabled;
                Context appContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                // The value is saved on every toggle, both on and off.
                AppSettings.setRoutingSwitch(appContext, isChecked);
                return;

            default:
                ReleaseJournalActivity monitorActivity = (ReleaseJournalActivity) target;
                int plan_id = ReleaseJournalActivity.defaultIndex;
                // The button is only checked for non-null; updateSendButton takes no argument, so
                // the new checked state is not passed on.
                Intrinsics.checkNotNullParameter(buttonView, "<unused var>");
                monitorActivity.updateSendButton();
        }
    }
}
