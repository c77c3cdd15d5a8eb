/*
 * Runs a website request off the main thread and posts its outcome back to the host view's handler
 * as a RequestResultTask. The request's result and a short error code travel in two ObjectRef
 * holders. The result task reads them on the handler's thread, together with the request id, the
 * callback and the flags.
 */
package app.ui;

import android.util.Log;

import vd.ObjectRef;

public final class RequestTask implements Runnable {
  public final ud.a_2 request;
  public final AccountShareView host;
  public final int requestId;
  public final ud.b_2 callback;
  public final boolean showError;
  public final boolean resetOnFail;

  public RequestTask(
         ud.a_2 request,
             AccountShareView host,
        int requestId,
       ud.b_2 callback,
        boolean showError,
          boolean resetOnFail
  ) {
    this.request = request;
    this.host = host;
    this.requestId = requestId;
    this.callback = callback;
    this.showError = showError;
    this.resetOnFail = resetOnFail;
  }

  @Override
  public final void run() {
    final ObjectRef word = new ObjectRef();
    final ObjectRef word2 = new ObjectRef();
    // This default code stays set even when the request succeeds, so the result task has to look
    // at the response before the code.
    word2.element = "invalid_response";
    try {
      word.element = this.request.c();
    } catch (final Exception e) {
      String string = e.getMessage();
      if (string != null) {
        // A message is kept as the code only if it matches [a-z_]{1,64}, such as rate_limited. Any
        // other message, or none at all, falls back to invalid_response.
        if (!string.matches("[a-z_]{1,64}")) {
          string = null;
        }
        if (string == null) {
          string = (String) word2.element;
        }
      } else {
        string = (String) word2.element;
      }
      word2.element = string;
            Log.w("NorthwindSharing", "Website request failed type=" + e.getClass().getSimpleName() + " code=" + (String) word2.element);
    }
    // When the request threw, the response holder is still null at this point.
    this.host.handler.post(new RequestResultTask(this.requestId, this.host, word2, word, this.callback, this.showError, this.resetOnFail));
  }
}
