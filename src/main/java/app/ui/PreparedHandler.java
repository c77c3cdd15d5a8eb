package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

/**
 * Bound to the player generation it was created for, so a newer generation turns it into a no-op.
 */
public final class PreparedHandler implements MediaPlayer.OnPreparedListener {
    public final int index;
    public final HouseAdMediaView view;

    public PreparedHandler(int generation, HouseAdMediaView houseAdMediaView) {
        this.index = generation;
        this.view = houseAdMediaView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        HouseAdMediaView houseAdMediaView = this.view;
        // Only react for the player of the current generation
        if (this.index == houseAdMediaView.getLoadToken() && houseAdMediaView.getMediaPlayer() == mediaPlayer) {
            houseAdMediaView.setPlayerPrepared(true);
            mediaPlayer.setLooping(true);
            houseAdMediaView.applyMuteState();
            // "ready" follows on the first frame (onMediaReady), which also shows the mute button
            // and records the shown link; this view keeps no fallback source.
            // The size is stored before updateVideoTransform, so the transform uses this video's
            // dimensions.
            houseAdMediaView.setVideoWidth(mediaPlayer.getVideoWidth());
            houseAdMediaView.setVideoHeight(mediaPlayer.getVideoHeight());
            houseAdMediaView.updateVideoTransform();
            houseAdMediaView.updatePlayback();
        }
    }
}
