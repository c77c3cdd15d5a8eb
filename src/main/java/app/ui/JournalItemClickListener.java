/*
 * Dialog click listener that reports or blocks a journal comment with the chosen option. It acts
 * only while the activity's requestToken still matches the token captured when the dialog was
 * built, and the captured actorId still equals the current user.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.Objects;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

public final class JournalItemClickListener implements DialogInterface.OnClickListener {
   public final int token;
   public final ReleaseJournalActivity activity;
   public final String actorId;
   public final long itemId;
   public final String[] items;

   public JournalItemClickListener(int token, ReleaseJournalActivity activity, String actorId, long itemId, String[] items) {
      this.token = token;
      this.activity = activity;
      this.actorId = actorId;
      this.itemId = itemId;
      this.items = items;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ReleaseJournalActivity activity = this.activity;
      int requestToken = activity.requestToken;
      // Ignore clicks from a stale dialog or after the user changed
      if (this.token == requestToken) {
         String userId = activity.getUserId();
         // Objects.equals treats two nulls as equal, so a null actorId passes when getUserId also
         // returns null.
         if (Objects.equals(this.actorId, userId)) {
            // which is the position of the tapped list entry, so items must be the same array the
            // dialog listed.
            String item = this.items[which];
            activity.reportOrBlockComment(this.itemId, item);
         }
      }
   }
}
