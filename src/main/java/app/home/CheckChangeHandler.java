/*
 * Switch listener shared by two screens: kind 0 stores the HomeActivity toggle through
 * AppSettings.setV2rayEnabled, and any other kind makes a ReleaseJournalActivity reload its
 * journal. The target passed in must match the kind, because each branch casts it to one activity
 * type.
 */
package app.home;

import android.content.Context;
import android.util.Log;
import android.widget.CompoundButton;

import app.ads.AppSettings;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import runtime.Checks;

public final class CheckChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final BaseActivity target;

    public CheckChangeHandler(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.target = baseActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) this.target;
                Checks.checkNotNullParameter(compoundButton, "<unused var>");
                Log.i("CNR_TAG_EVNT_ischecked", String.valueOf(z));
                boolean z2 = AppSettings.enabled;
                Context applicationContext = homeActivity.getApplicationContext();
                Checks.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // The new checked state is written through the application context rather than the
                // activity itself.
                AppSettings.setV2rayEnabled(applicationContext, z);
                return;
            default:
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.target;
                int i2 = ReleaseJournalActivity.REQUEST_CODE;
                Checks.checkNotNullParameter(compoundButton, "<unused var>");
                // The checked value is ignored, so turning the switch on or off both trigger a
                // fresh load.
                releaseJournalActivity.loadJournal();
                return;
        }
    }
}
