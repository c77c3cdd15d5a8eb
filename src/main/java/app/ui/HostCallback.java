/*
 * Bridges results into SupportChatDialog, with mode choosing the behaviour. In mode 0 it takes
 * picked file URIs and either sends them to the chat page as Base64 through a JavaScript call, or
 * hands them to the WebView's pending file chooser callback. Other modes post a DispatchRunnable
 * to the main thread. The string and error callbacks finish a chat-token request and end in
 * loadChatUrl, with a fresh token, a stored one or an empty string.
 */
package app.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultCallback;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.actions.ActionTask;
import app.actions.DispatchRunnable;
import app.ads.AppSettings;
import vd.Intrinsics;

public final class HostCallback implements ActivityResultCallback, p4.j_2, p4.i {
  public final  SupportChatDialog host;

  public final int mode;

  public HostCallback( SupportChatDialog host, int mode) {
    this.mode = mode;
    this.host = host;
  }

  @Override
  public final void onActivityResult(final Object o) {
    switch (this.mode) {
      case 0: {
        final List list = (List)o;
        final SupportChatDialog host = this.host;
        // Results that arrive while chatActive is false are dropped, and the pending flag and
        // callback are left as they were.
        if (!host.getChatActive()) {
          return;
        }
        Log.d("home.support.modal", "filePicker result: uris=" + ((list != null) ? Integer.valueOf(list.size()) : "null") + ", isBridgeFilePick=" + host.hasPendingUpload);
        // hasPendingUpload marks a pick started through the page's bridge. It is cleared before
        // processing, so each pick is delivered only once.
        if (host.hasPendingUpload) {
          host.hasPendingUpload = false;
          if (list != null && !list.isEmpty()) {
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
              final Uri uri = (Uri)iterator.next();
              try {
                // A URI whose stream cannot be opened is skipped. A read error is logged, and the
                // loop moves on to the next file.
                final InputStream openInputStream = host.contentResolver().openInputStream(uri);
                if (openInputStream == null) {
                  continue;
                }
                final byte[] r;
                try {
                  r = a.a_2.R(openInputStream);
                }
                finally {
                  openInputStream.close();
                }
                // Flag 2 is Base64.NO_WRAP, which keeps the data on one line so it fits inside a
                // JavaScript string literal.
                final String encodeToString = Base64.encodeToString(r, 2);
                final String fileName = host.getFileName(uri);
                String mimeType = host.contentResolver().getType(uri);
                if (mimeType == null) {
                  mimeType = "application/octet-stream";
                }
                // Backslashes are doubled before quotes are escaped, because the reverse order
                // would double the backslash just added before each quote. For example,
                // O'Neil\a.txt becomes O\'Neil\\a.txt.
                final String escaped = tg.o_2.o0(tg.o_2.o0(fileName, "\\", "\\\\"), "'", "\\'");
                final String js = "window.tianxunFileChosen('" + encodeToString + "','" + escaped + "','" + mimeType + "'," + r.length + ")";
                Log.d("home.support.modal", "chooseFile: tianxunFileChosen name=" + fileName + " mime=" + mimeType + " size=" + r.length);
                // Each file produces its own JavaScript call, run through runOnActivityThread.
                host.runOnActivityThread(new ActionTask(6, host, js));
              }
              catch (final Exception ex) {
                Log.e("home.support.modal", "chooseFile: read file error: " + ex.getMessage());
              }
            }
          }
          else {
            final WebView web = host.webView;
            if (web == null) {
              Intrinsics.k("webView");
              throw null;
            }
            // An empty pick still reports nulls and size 0 to the page. The && guard skips the
            // call when the page defines no such function.
            final String js = "window.tianxunFileChosen&&window.tianxunFileChosen(null,null,null,0)";
            web.evaluateJavascript(js, null);
          }
        }
        else {
          Log.d("home.support.modal", "onShowFileChooser: fileCallback.onReceiveValue uris=" + ((list != null) ? Integer.valueOf(list.size()) : null));
          final ValueCallback fileCallback = host.filePathCallback;
          if (fileCallback != null) {
            Uri[] array;
            // An empty list is reported as null, the value the WebView file chooser callback takes
            // for a cancelled choice. The callback is then cleared, so it is answered only once.
            if (list != null && !list.isEmpty()) {
              array = (Uri[])list.toArray(new Uri[0]);
            }
            else {
              array = null;
            }
            fileCallback.onReceiveValue(array);
          }
          host.filePathCallback = null;
        }
        return;
      }
      default:
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(14, this.host));
    }
  }

  @Override
  public final void b( final p4.k_2 errorInfo) {
    // On a failed token request, the chat falls back to the token saved earlier, or to an empty
    // string when none is stored. This happens only while isAdded() and chatActive both hold.
    final SupportChatDialog host = this.host;
    if (!host.isAdded()) {
      return;
    }
    if (!host.getChatActive()) {
      return;
    }
    Log.e("home.support.modal", "fetchTokenThenLoad error: " + errorInfo.getMessage());
    final String s = AppSettings.getPrefString(host.requireContext(), "chat_token");
    host.loadChatUrl(s == null ? "" : s);
  }

  @Override
  public final void a(String o) {
    String s = "";
    final SupportChatDialog host = this.host;
    if (!host.getChatActive() || !host.isAdded()) {
      return;
    }
    String token = null;
    try {
      final JSONObject jsonObject = new JSONObject(o);
      final int int1 = jsonObject.optInt("code", -1);
      // Code 0 means success; a missing code reads as -1 and is only logged. A non-empty token is
      // saved together with the current time under chat_token_ts, and an empty one is still passed
      // on.
      if (int1 == 0) {
        token = jsonObject.getJSONObject("data").optString("chat_token", "");
        Intrinsics.c(token);
        if (token.length() > 0) {
          AppSettings.putPrefString(host.requireContext(), token, "chat_token");
          AppSettings.putPrefString(host.requireContext(), String.valueOf(System.currentTimeMillis()), "chat_token_ts");
        }
        s = token;
      }
      else {
        Log.w("home.support.modal", "fetchTokenThenLoad: code=" + int1 + " msg=" + jsonObject.optString("msg"));
      }
    }
    catch (final Throwable t) {
      // A token that was read but could not be stored is still used.
      if (token != null) {
        s = token;
      }
      w7.d_2.e(t);
    }
    Log.d("home.support.modal", "fetchTokenThenLoad: authenticated=" + (s.length() > 0));
    // Every path that gets past the guard loads the chat URL. Without a token, s stays empty.
    host.loadChatUrl(s);
  }
}
