/*
 * Mode 1 of ActivityTask whose constructor stands only in parked files (ReleaseJournalActivity), moved out
 * unchanged; it moves back into ActivityTask when its caller joins the build.
 */
package app.ui;

import org.galmevex.android.client.ui.ReleaseJournalActivity;

import vd.Intrinsics;

final class ActivityTask_parked {
  public ActivityTask(final int n, final  ReleaseJournalActivity target, final  String key, final long n2) {
    this.mode = 1;
    this.requestId = n;
    this.target = target;
    this.key = key;
    this.timestamp = n2;
  }

  public final Object c() {
    switch (this.mode) {
      default: {
        final ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.target;
        if (this.requestId == releaseJournalActivity.requestGeneration && Intrinsics.a(this.key, releaseJournalActivity.currentKey())) {
          releaseJournalActivity.showEntry(this.timestamp, null);
        }
        return Unit.INSTANCE;
      }
    }
  }
}
