/*
 * Applies a finished website request to the host view on the handler's thread. It drops the result
 * when the request id is stale or the user is logged out. Otherwise it hands a response to the
 * callback, or turns the error code into a message or a reset state. Finally it saves the state,
 * redraws, and replays any search typed while loading.
 */
package app.ui;

import org.json.JSONObject;
import org.pelletix.android.client.R;

import vd.Intrinsics;
import vd.ObjectRef;

public final class RequestResultTask implements Runnable {
  public final int requestId;
  public final AccountShareView host;
  public final ObjectRef errorCode;
  public final ObjectRef response;
  public final ud.b_2 callback;

  public final boolean showError;

  public final boolean resetOnFail;

  public RequestResultTask(
      int requestId,
      AccountShareView host,
           ObjectRef errorCode,
           ObjectRef response,
          ud.b_2 callback,
        boolean showError,
        boolean resetOnFail
  ) {
    this.requestId = requestId;
    this.host = host;
    this.errorCode = errorCode;
    this.response = response;
    this.callback = callback;
    this.showError = showError;
    this.resetOnFail = resetOnFail;
  }

  @Override
  public final void run() {
    final int requestId = this.requestId;
    final AccountShareView host = this.host;
    Integer message = R.string.account_share_unavailable;
    // Only the task whose id still equals host.requestId applies. Any other returns without
    // touching the view, loading included.
    if (requestId != host.requestId || !host.isLoggedInUser()) {
      return;
    }
    host.loading = false;
    // These four codes mean the session is gone. They suppress the error message and always clear
    // the state.
    final boolean authLost = id.j_2.a0(new String[] { "authentication_required", "session_expired", "reauthentication_required", "account_changed" }).contains(this.errorCode.element);
    final Object value = this.response.element;
    if (value != null) {
      try {
        this.callback.w(value);
      }
      catch (final Exception ex) {
        // A callback failure shows the generic unavailable message when showError is set.
        // Otherwise it clears the state and marks the view failed.
        if (this.showError) {
          host.statusMessage = message;
        }
        else {
          host.state = null;
          host.failed = true;
        }
      }
    }
    else if (this.showError && !authLost) {
      final  String str = (String)this.errorCode.element;
      switch (str) {
        // Lookup problems and rate limiting get their own text. Any other code keeps the generic
        // unavailable message.
        case "invalid_search", "invalid_request", "too_many_matches": {
          message = R.string.account_share_invalid_lookup;
          break;
        }
        case "rate_limited": {
          message = R.string.account_share_rate_limited;
          break;
        }
        default: {
          break;
        }
      }
      host.statusMessage = message;
    }
    else {
      host.resetMembers();
      host.failed = true;
      if (this.resetOnFail || authLost) {
        host.state = null;
      }
    }
    final  String pendingQuery = host.pendingQuery;
    host.pendingQuery = null;
    host.repository.invoke(host.state, Boolean.FALSE);
    host.render();
    // A pending query is replayed only if the request did not fail and the state allows sharing.
    // The field text, passed through U0, must also still equal that query.
    if (!host.failed && pendingQuery != null) {
      final  JSONObject state = host.state;
      if (state != null && state.optBoolean("can_share")) {
        if (Intrinsics.a(tg.g_2.U0(host.searchField.getText().toString()).toString(), pendingQuery)) {
          host.search();
        }
      }
    }
  }
}
