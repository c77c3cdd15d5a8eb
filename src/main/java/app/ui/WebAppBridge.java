package app.ui;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.Timer;

import app.ads.AppSettings;
import app.ads.ChatPollManager;
import runtime.Intrinsics;
import text.regex.StringUtils;

// Bridge exposed to the support page's JavaScript.
public final class WebAppBridge {
    public final SupportChatDialog host;

    /**
     * The page calls these methods on a WebView background thread, not the UI thread, so UI work
     * goes through host.runOnActivityThread.
     */
    public WebAppBridge(SupportChatDialog host) {
        this.host = host;
    }

    // Page asks the host to open the attachment picker.
    @JavascriptInterface
    public final void chooseFile() {
        Log.d("home.support.modal", "AppBridge.chooseFile() called");
        // The pending flag and accept type are set before the picker action is posted, so the
        // action sees both values.
        host.hasPendingUpload = true;
        host.acceptType = "*/*";
        host.runOnActivityThread(new FilePickerAction(host, 2));
    }

    // Page asks the host to close the modal.
    @JavascriptInterface
    public final void close() {
        Log.d("home.support.modal", "AppBridge.close() called");
        host.runOnActivityThread(new FilePickerAction(host, 1));
    }

    // Page reports a newly arrived chat message.
    @JavascriptInterface
    public final void onNewMessage(int count, String body) {
        Intrinsics.checkNotNullParameter(body, "body");
        Log.d("home.support.modal", "AppBridge.onNewMessage() count=" + count + " body=" + body);
        Timer timer = ChatPollManager.pollTimer;
        Context context = host.applicationContext;
        // If applicationContext was never set, this throws instead of passing null on.
        if (context != null) {
            ChatPollManager.showFromBridge(context, count);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            throw null;
        }
    }

    // Page reports the current session id, which is stored as "chat_sid".
    @JavascriptInterface
    public final void onSessionInit(String sid) {
        Intrinsics.checkNotNullParameter(sid, "sid");
        // Only the first 8 characters of the session id are written to the log.
        Log.d("home.support.modal", "AppBridge.onSessionInit() sid=" + StringUtils.take(8, sid) + "\u2026");
        boolean enabled = AppSettings.enabled;
        Context context = host.applicationContext;
        if (context != null) {
            AppSettings.putPrefString(context, sid, "chat_sid");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            throw null;
        }
    }
}
