/*
 * A callable action for the notices screen, chosen by kind. Kind 0 refreshes the notices. Any
 * other kind marks the activity as loading and starts a loader pass, unless the loader is already
 * busy. It always returns Unit.
 */
package app.ui;

import org.galmevex.android.client.ui.AppNoticesActivity;

import hd.Unit;
import notices.NoticeLoader;

public final class NoticeTask implements ud.a_2 {
  public final int kind;
  public final AppNoticesActivity activity;

  public NoticeTask(AppNoticesActivity appNoticesActivity, int n) {
    this.kind = n;
    this.activity = appNoticesActivity;
  }

  @Override
  public final Object c() {
    switch (this.kind) {
      case 0: {
        this.activity.refreshNotices();
        break;
      }
      default: {
        NoticeLoader loader = NoticeLoader.INSTANCE;
        if (!NoticeLoader.busy) {
          this.activity.loading = true;
          NoticeLoader.load(loader, this.activity, 2);
        }
        break;
      }
    }
    return Unit.INSTANCE;
  }
}
