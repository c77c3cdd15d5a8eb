/*
 * Marks a house-ad video as ready once its MediaPlayer finishes preparing, then loops it, applies
 * the mute state, records its size and updates the transform and playback. The work is skipped
 * when the view has started a newer load or swapped players since this listener was made. For
 * example, expectedId 3 with a loadGeneration of 4 does nothing, so a stale player cannot
 * overwrite state that belongs to the current one.
 */
package app.home;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class HouseAdPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int expectedId;
    public final HouseAdMediaView view;

    public HouseAdPreparedListener(int expectedId, HouseAdMediaView houseAdMediaView) {
        this.expectedId = expectedId;
        this.view = houseAdMediaView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        HouseAdMediaView houseAdMediaView = this.view;
        if (this.expectedId == houseAdMediaView.loadGeneration && houseAdMediaView.mediaPlayer == mediaPlayer) {
            houseAdMediaView.playerPrepared = true;
            mediaPlayer.setLooping(true);
            houseAdMediaView.updateMuteState();
            houseAdMediaView.loadState = "ready";
            houseAdMediaView.pendingUri = houseAdMediaView.sourceUri;
            houseAdMediaView.videoWidth = mediaPlayer.getVideoWidth();
            houseAdMediaView.videoHeight = mediaPlayer.getVideoHeight();
            houseAdMediaView.updateVideoTransform();
            houseAdMediaView.updatePlayback();
        }
    }
}
