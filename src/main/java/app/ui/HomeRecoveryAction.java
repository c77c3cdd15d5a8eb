/*
 * Two actions on HomeActivity for the session identified by state.roundId. Mode 0 returns whether
 * that session is still active, and other modes end it as a connection failure.
 */
package app.ui;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

import app.ads.Token;
import kotlin.Unit;
import ud.a_2;

public final class HomeRecoveryAction implements a_2 {
   public final int mode;
   public final HomeActivity activity;
   public final Token state;

   public HomeRecoveryAction(HomeActivity activity, Token state, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.state = state;
   }

   @Override
   public final Object c() {
      int mode = this.mode;
      Token state = this.state;
      HomeActivity activity = this.activity;
      switch (mode) {
         case 0: {
            ArrayList list = HomeActivity.serverList;
            return activity.isSessionActive(state.roundId);
         }
         default: {
            ArrayList list = HomeActivity.serverList;
            // Failure is reported only while the session is still active, so a session that has
            // already ended is left alone.
            if (activity.isSessionActive(state.roundId)) {
               activity.onConnectionFailed("API recovery exhausted", true);
            }

            return Unit.INSTANCE;
         }
      }
   }
}
