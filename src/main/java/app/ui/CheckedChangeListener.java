/*
 * Routes a compound button's checked change according to the mode fixed at construction: mode 0
 * stores the new state as the home screen's routing switch, mode 1 asks the journal screen to
 * recheck its send state, and any other mode ignores the change.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.widget.CompoundButton;

import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

import app.ads.AppSettings;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final BaseActivity owner;

    public CheckedChangeListener(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.owner = baseActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = this.mode;
        BaseActivity baseActivity = this.owner;
        switch (i) {
            case 0:
                // Mode 0 requires the owner to be a HomeActivity; any other owner throws
                // ClassCastException on this cast before anything is logged or stored.
                Context context = (HomeActivity) baseActivity;
                Log.i("CNR_TAG_EVNT_ischecked", String.valueOf(isChecked));
                Context applicationContext = context.getApplicationContext();
                AppSettings.setRoutingSwitch(applicationContext, isChecked);
                return;
            case 1:
                // The journal's terms box: ticking it may enable send.
                ((ReleaseJournalActivity) baseActivity).updateSendState();
                return;
            default:
                return;
        }
    }
}
