/*
 * Handles taps on a HouseAdMediaView in one of two ways chosen by mode: mode 0 toggles sound, and
 * any other mode opens the ad's displayed URI in a browsable activity.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.galmevex.android.client.ui.HouseAdMediaView;

import app.report.ErrorReporter;

public final class HouseAdClickListener implements View.OnClickListener {

    /**
     * 0 selects the mute toggle; every other value selects opening the link.
     */
    public final int mode;

    public final HouseAdMediaView view;

    public HouseAdClickListener(int mode, HouseAdMediaView houseAdMediaView) {
        this.mode = mode;
        this.view = houseAdMediaView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                HouseAdMediaView houseAdMediaView = this.view;
                // The flipped flag is stored before applyMuteState runs, so that call works from
                // the new value.
                boolean muted = !houseAdMediaView.getMuted();
                houseAdMediaView.setMuted(muted);
                houseAdMediaView.applyMuteState();
                break;
            default:
                HouseAdMediaView houseAdMediaView2 = this.view;
                Uri uri = houseAdMediaView2.getDisplayedUri();
                // With no URI the tap does nothing.
                if (uri != null) {
                    try {
                        houseAdMediaView2.getContext().startActivity(new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"));
                    } catch (Throwable th) {
                        // A failed launch, such as no activity able to handle the intent, is
                        // reported instead of escaping the click handler.
                        ErrorReporter.report(th);
                    }
                }
                break;
        }
    }
}
