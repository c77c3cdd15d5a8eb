/*
 * MediaPlayer error listener that, while its entry code still equals the view's requestId, marks
 * the view failed, drops its retry URI and releases the player. Errors from older requests are
 * ignored.
 */
package app.ui;

import android.media.MediaPlayer;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class HouseAdErrorListener implements MediaPlayer.OnErrorListener {
   public final int entryCode;
   public final HouseAdMediaView view;

   public HouseAdErrorListener(int entryCode, HouseAdMediaView view) {
      this.entryCode = entryCode;
      this.view = view;
   }

   @Override
   public final boolean onError(MediaPlayer player, int what, int extra) {
      HouseAdMediaView view = this.view;
      int requestId = view.requestId;
      if (this.entryCode == requestId) {
         view.status = "failed";
         view.retryUri = null;
         view.releasePlayer();
      }

      // Returning true tells MediaPlayer the error is handled, so no completion callback follows.
      return true;
   }
}
