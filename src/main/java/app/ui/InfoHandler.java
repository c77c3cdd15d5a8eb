/*
 * HouseAdMediaView's info listener: the first rendered video frame of the current player and load
 * (MEDIA_INFO_VIDEO_RENDERING_START) marks the media ready. Other info is left to MediaPlayer.
 */
package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class InfoHandler implements MediaPlayer.OnInfoListener {
    public final int token;
    public final HouseAdMediaView view;

    public InfoHandler(int token, HouseAdMediaView view) {
        this.token = token;
        this.view = view;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mediaPlayer == view.getMediaPlayer() && token == view.getLoadToken()) {
            view.onMediaReady();
        }
        return false;
    }
}
