/*
 * A deferred action for one of two activities, with the constructor fixing the mode. For
 * HomeActivity it calls connectToServer with the stored timestamp, key and request id. For
 * ReleaseJournalActivity it shows the entry only if the request generation and the current key
 * still match, so an outdated task does nothing.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

import hd.Unit;

public final class ActivityTask implements ud.a_2 {
  public final int mode;
  public final  BaseActivity target;
  public final  String key;
  public final int requestId;
  public final long timestamp;

  public ActivityTask(int n, long n2, final  String key, final  HomeActivity target) {
    this.mode = 0;
    this.target = target;
    this.key = key;
    this.requestId = n;
    this.timestamp = n2;
  }

  @Override
  public final Object c() {
    switch (this.mode) {
      case 0: {
        final  HomeActivity homeActivity = (HomeActivity) this.target;
        homeActivity.connectToServer(this.timestamp, this.key, this.requestId);
        return Unit.INSTANCE;
      }
      default:
        return Unit.INSTANCE;
    }
  }
}
