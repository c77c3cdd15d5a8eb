/*
 * Holds a HomeActivity reference as an ActivityCallback and declares no behaviour of its own.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

import o1.ActivityCallback;

public final class ActivityRef implements ActivityCallback {
  public final HomeActivity activity;

  public ActivityRef(HomeActivity homeActivity) {
    this.activity = homeActivity;
  }
}
