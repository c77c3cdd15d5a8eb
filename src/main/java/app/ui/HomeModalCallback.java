/*
 * Handles the support modal's asynchronous results for an ActionCoroutine host: the reply or error
 * of a chat-token fetch, and activity results. The reply and error paths both end in
 * host.loadWithToken, so the page loads whether the fetch succeeded, returned an error code or
 * failed. The network paths act only while the host is alive and attached, and the file-picker
 * path only while it is alive. A picked file is either sent to the page as Base64 through
 * JavaScript, or its URIs are passed to the WebView's pending file callback.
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
import java.util.Map;

import net.ErrorListener;
import net.RequestError;
import net.ResponseListener;

import org.json.JSONObject;

import app.callbacks.DispatchRunnable;
import app.ads.AppSettings;
import results.ResultKt;
import runtime.Intrinsics;
import text.PrefsReader;
import text.StringUtils;

public final class HomeModalCallback implements ActivityResultCallback, ResponseListener, ErrorListener {
    public final int kind;
    public final ActionCoroutine host;

    public HomeModalCallback(ActionCoroutine actionCoroutine, int kind) {
        this.kind = kind;
        this.host = actionCoroutine;
    }

    @Override
    public void onResponse(String response) {
        // str stays "" unless the code is 0 and "data" parses, so any failed or rejected reply
        // loads the page with an empty token.
        String str = "";
        ActionCoroutine actionCoroutine = this.host;
        if (actionCoroutine.alive && actionCoroutine.isAttached()) {
            Log.d("home.support.modal", "fetchTokenThenLoad response received");
            try {
                JSONObject json = new JSONObject(response);
                // optInt falls back to -1, so a reply with no "code" field is treated as an error
                // and logged instead of being used.
                int code = json.optInt("code", -1);
                if (code != 0) {
                    Log.w("home.support.modal", "fetchTokenThenLoad: code=" + code + " msg=" + json.optString("msg"));
                } else {
                    String token = json.getJSONObject("data").optString("chat_token", "");
                    Intrinsics.checkNotNull(token);
                    // A non-empty token is saved together with the current time in milliseconds
                    // under "chat_token_ts". A failure while saving is caught here, so the token
                    // is still passed on.
                    try {
                        if (token.length() > 0) {
                            boolean enabled = AppSettings.enabled;
                            AppSettings.putPrefString(actionCoroutine.getHostContext(), token, "chat_token");
                            AppSettings.putPrefString(actionCoroutine.getHostContext(), String.valueOf(System.currentTimeMillis()), "chat_token_ts");
                        }
                    } catch (Throwable error) {
                        ResultKt.createFailure(error);
                    }
                    str = token;
                }
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
            // Only the first 8 characters are logged, followed by an ellipsis. A 32-character
            // token logs as its first 8 characters plus "…", and an empty one logs as "(empty)".
            String masked = str.length() == 0 ? "(empty)" : StringUtils.take(8, str).concat("…");
            Log.d("home.support.modal", "fetchTokenThenLoad: token=" + masked);
            actionCoroutine.loadWithToken(str);
        }
    }

    @Override
    public void onError(RequestError err) {
        ActionCoroutine actionCoroutine = this.host;
        if (actionCoroutine.alive && actionCoroutine.isAttached()) {
            Log.e("home.support.modal", "fetchTokenThenLoad error: " + err.getMessage());
            boolean enabled = AppSettings.enabled;
            // After a network error the page loads with the token saved by an earlier successful
            // reply, or with "" if none was ever saved.
            String storedToken = AppSettings.getPrefString(actionCoroutine.getHostContext(), "chat_token");
            if (storedToken == null) {
                storedToken = "";
            }
            actionCoroutine.loadWithToken(storedToken);
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        Uri[] uriArr;
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                ActionCoroutine actionCoroutine = this.host;
                if (actionCoroutine.alive) {
                    String message = "filePicker result: uris=" + (list != null ? Integer.valueOf(list.size()) : "null") + ", isBridgeFilePick=" + actionCoroutine.isBridgeFilePick;
                    Log.d("home.support.modal", message);
                    // isBridgeFilePick is cleared before the files are read, so the next picker
                    // result goes to the fileCallback path unless the flag is set again.
                    if (actionCoroutine.isBridgeFilePick) {
                        actionCoroutine.isBridgeFilePick = false;
                        if (list != null && !list.isEmpty()) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                Uri uri = (Uri) it.next();
                                // Each file is read fully into memory, and try-with-resources
                                // closes its stream. A read error skips only that file, and the
                                // rest of the list is still sent.
                                try (InputStream inputStream = actionCoroutine.getResolver().openInputStream(uri)) {
                                    if (inputStream != null) {
                                        byte[] bytes = android.support.v4.media.session.a_2.E(inputStream);
                                        // Flag 2 is Base64.NO_WRAP, so the encoded data has no
                                        // line breaks that would split the single-line JavaScript
                                        // string.
                                        String encoded = Base64.encodeToString(bytes, 2);
                                        String fileName = actionCoroutine.getFileName(uri);
                                        String type = actionCoroutine.getResolver().getType(uri);
                                        if (type == null) {
                                            type = "application/octet-stream";
                                        }
                                        // backslashes are escaped before quotes so both values stay inside their JS string literals
                                        String escapedName = PrefsReader.replace(PrefsReader.replace(fileName, "\\", "\\\\"), "'", "\\'");
                                        String escapedType = PrefsReader.replace(PrefsReader.replace(type, "\\", "\\\\"), "'", "\\'");
                                        // The script passes data, name, MIME type and byte count.
                                        // For example, a name of O'Brien.txt is sent as
                                        // O\'Brien.txt, and a file of 1024 bytes ends the call
                                        // with 1024.
                                        String script = "window.tianxunFileChosen('" + encoded + "','" + escapedName + "','" + escapedType + "'," + bytes.length + ")";
                                        Log.d("home.support.modal", "chooseFile: tianxunFileChosen name=" + fileName + " mime=" + type + " size=" + bytes.length);
                                        actionCoroutine.runOnUi(new WebViewTask(actionCoroutine, script, 0));
                                    }
                                } catch (Exception e) {
                                    Log.e("home.support.modal", "chooseFile: read file error: " + e.getMessage());
                                }
                            }
                        } else {
                            WebView webView = actionCoroutine.webView;
                            if (webView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("webView");
                                throw null;
                            }
                            // An empty or null selection still reports to the page with null
                            // values and size 0. The && guard means nothing runs if the page has
                            // not defined its handler.
                            webView.evaluateJavascript("window.tianxunFileChosen&&window.tianxunFileChosen(null,null,null,0)", null);
                        }
                    } else {
                        Log.d("home.support.modal", "onShowFileChooser: fileCallback.onReceiveValue uris=" + (list != null ? Integer.valueOf(list.size()) : null));
                        // A null or empty list is passed to the chooser callback as a null array.
                        // The field is cleared afterwards so the same callback is not answered a
                        // second time.
                        ValueCallback valueCallback = actionCoroutine.fileCallback;
                        if (valueCallback != null) {
                            if (list == null || list.isEmpty()) {
                                uriArr = null;
                            } else {
                                uriArr = (Uri[]) list.toArray(new Uri[0]);
                            }
                            valueCallback.onReceiveValue(uriArr);
                        }
                        actionCoroutine.fileCallback = null;
                    }
                }
                break;
            default:
                // Any other kind ignores the result map and posts a DispatchRunnable with code 12
                // for the host to the main looper, without checking alive.
                Map map = (Map) obj;
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(12, this.host));
                break;
        }
    }
}
