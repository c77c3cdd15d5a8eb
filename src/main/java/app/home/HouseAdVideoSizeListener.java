/*
 * Copies a newly reported video size from the MediaPlayer into the house-ad view and recomputes
 * its video transform, so the scaling follows size changes that arrive after preparation.
 */
package app.home;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class HouseAdVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final HouseAdMediaView view;

    public HouseAdVideoSizeListener(HouseAdMediaView houseAdMediaView) {
        this.view = houseAdMediaView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        HouseAdMediaView houseAdMediaView = this.view;
        houseAdMediaView.videoWidth = width;
        houseAdMediaView.videoHeight = height;
        houseAdMediaView.updateVideoTransform();
    }
}
