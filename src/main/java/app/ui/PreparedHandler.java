/*
 * HouseAdMediaView's prepared listener: for the current player and load token it marks the player
 * prepared, applies the mute choice and lets updatePlayback start it when the view is showing.
 */
package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class PreparedHandler implements MediaPlayer.OnPreparedListener {
    public final int token;
    public final HouseAdMediaView view;

    public PreparedHandler(int token, HouseAdMediaView view) {
        this.token = token;
        this.view = view;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer == view.getMediaPlayer() && token == view.getLoadToken()) {
            view.setPlayerPrepared(true);
            view.applyMuteState();
            view.updatePlayback();
        }
    }
}
