/*
 * HouseAdMediaView's video-size listener: stores the size and letterboxes the video again.
 */
package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class VideoSizeHandler implements MediaPlayer.OnVideoSizeChangedListener {
    public final HouseAdMediaView view;

    public VideoSizeHandler(HouseAdMediaView view) {
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        view.setVideoWidth(width);
        view.setVideoHeight(height);
        view.updateVideoTransform();
    }
}
