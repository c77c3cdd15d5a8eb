/*
 * Reports a load failure to HouseAdMediaView only when the failing player and load token still
 * match the view's current ones. It always returns true, so MediaPlayer treats the error as
 * handled and does not go on to call its completion listener.
 */
package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    public final HouseAdMediaView view;

    /**
     * The view's loadToken at the time this listener was created; errors from an older load are
     * ignored.
     */
    public final int token;

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        HouseAdMediaView houseAdMediaView = this.view;
        // React only to errors from the current player and load
        if (mediaPlayer == houseAdMediaView.getMediaPlayer() && this.token == houseAdMediaView.getLoadToken()) {
            houseAdMediaView.onLoadFailed();
        }
        return true;
    }

    public MediaErrorListener(int token, HouseAdMediaView view) {
        this.view = view;
        this.token = token;
    }
}
