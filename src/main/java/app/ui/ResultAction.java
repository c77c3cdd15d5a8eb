/*
 * Callback that, when invoked with a String, has the HomeActivity connect using the Token's id,
 * the stored name and cardSize plus one.
 */
package app.ui;

import java.util.ArrayList;

import app.ads.Token;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import org.galmevex.android.client.ui.HomeActivity;

public final class ResultAction implements ud.b_2 {
  public final HomeActivity accounts;
  public final String name;
  public final int cardSize;
  public final Token accent;

  public ResultAction(HomeActivity activity, String id, int maxWidth, Token height) {
    this.accounts = activity;
    this.name = id;
    this.cardSize = maxWidth;
    this.accent = height;
  }

  @Override
  public final Object w(Object select) {
    String it = (String)select;
    ArrayList servers = HomeActivity.serverList;
    // The String is only checked here: a null argument throws before any connection is attempted.
    Intrinsics.checkNotNullParameter(it, "it");
    accounts.connectToServer(
        accent.id, // id
        name,
        cardSize + 1);
    return Unit.INSTANCE;
  }
}
