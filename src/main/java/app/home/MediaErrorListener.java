/*
 * Player error listener for HouseAdMediaView: errors from a load whose id no longer equals
 * loadGeneration are ignored, and a current load is marked failed, cleared and released.
 */
package app.home;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final int expectedId;
    public final HouseAdMediaView view;

    public MediaErrorListener(int i, HouseAdMediaView houseAdMediaView) {
        this.expectedId = i;
        this.view = houseAdMediaView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        HouseAdMediaView houseAdMediaView = this.view;
        if (this.expectedId == houseAdMediaView.loadGeneration) {
            houseAdMediaView.loadState = "failed";
            houseAdMediaView.pendingUri = null;
            houseAdMediaView.releasePlayer();
        }
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
