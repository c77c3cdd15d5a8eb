package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

/**
 * Bound to the player generation it was created for, so a newer generation turns it into a no-op.
 */
public final class HouseAdPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int index;
    public final HouseAdMediaView view;

    public HouseAdPreparedListener(int generation, HouseAdMediaView houseAdMediaView) {
        this.index = generation;
        this.view = houseAdMediaView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        HouseAdMediaView houseAdMediaView = this.view;
        // Only react for the player of the current generation
        if (this.index == houseAdMediaView.generation && houseAdMediaView.mediaPlayer == mediaPlayer) {
            houseAdMediaView.prepared = true;
            mediaPlayer.setLooping(true);
            houseAdMediaView.updateMuteState();
            houseAdMediaView.loadState = "ready";
            // The cached source becomes the fallback only after it has prepared. The error
            // listener clears it again.
            houseAdMediaView.fallbackUri = houseAdMediaView.cachedUri;
            // The size is stored before updateVideoTransform, so the transform uses this video's
            // dimensions.
            houseAdMediaView.videoWidth = mediaPlayer.getVideoWidth();
            houseAdMediaView.videoHeight = mediaPlayer.getVideoHeight();
            houseAdMediaView.updateVideoTransform();
            houseAdMediaView.updatePlayback();
        }
    }
}
