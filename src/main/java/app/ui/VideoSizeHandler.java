package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

/**
 * Checks neither the generation nor the player, so a size change from any player it is attached to
 * updates the view.
 */
public final class VideoSizeHandler implements MediaPlayer.OnVideoSizeChangedListener {
    public final HouseAdMediaView view;

    public VideoSizeHandler(HouseAdMediaView houseAdMediaView) {
        this.view = houseAdMediaView;
    }

    @Override // android.media.MediaPlayer.OnVideoSizeChangedListener
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        HouseAdMediaView houseAdMediaView = this.view;
        houseAdMediaView.setVideoWidth(width);
        houseAdMediaView.setVideoHeight(height);
        houseAdMediaView.updateVideoTransform();
    }
}
