/*
 * Receives calls from the support chat page. The session ID is stored in preferences under
 * "chat_sid", and new-message counts update the unread badge through ChatPollManager. Close and
 * file-choice requests become ModalTask kinds 1 and 2, posted through runOnUi. The preference and
 * badge paths both need the fragment's applicationContext to be set already.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.ads.AppSettings;
import app.ads.ChatPollManager;

import java.util.Timer;

/**
 * JavaScript bridge exposed to the support chat WebView.
 *
 * <p>Called from the WebView's JS context. {@link #close} and {@link #chooseFile} hand their UI work to
 * {@link ChatSupportFragment#runOnUi}.
 */
public final class AppBridge {
    public final ChatSupportFragment host;

    public AppBridge(ChatSupportFragment host) {
        this.host = host;
    }

    @JavascriptInterface
    public final void onSessionInit(String sid) {
        vd.j_2.f(sid, "sid");
        Log.d("home.support.modal", "AppBridge.onSessionInit() sid=" + tg.g_2.S0(8, sid) + "…");
        ChatSupportFragment host = this.host;
        boolean enabled = AppSettings.enabled;
        Context context = host.applicationContext;
        // A null applicationContext ends in vd.j_2.k followed by a thrown exception, so the
        // session ID is not stored before the fragment has its context.
        if (context != null) {
            AppSettings.putPrefString(context, sid, "chat_sid");
        } else {
            vd.j_2.k("applicationContext");
            throw null;
        }
    }

    @JavascriptInterface
    public final void close() {
        Log.d("home.support.modal", "AppBridge.close() called");
        ChatSupportFragment host = this.host;
        host.runOnUi(new ModalTask(host, 1));
    }

    @JavascriptInterface
    public final void chooseFile() {
        Log.d("home.support.modal", "AppBridge.chooseFile() called");
        ChatSupportFragment host = this.host;
        host.uploadPending = true;
        host.mimeType = "*/*";
        host.runOnUi(new ModalTask(host, 2));
    }

    @JavascriptInterface
    public final void onNewMessage(int count, String body) {
        vd.j_2.f(body, "body");
        Log.d("home.support.modal", "AppBridge.onNewMessage() count=" + count + " body=" + body);
        Timer timer = ChatPollManager.pollTimer;
        Context context = this.host.applicationContext;
        // A null context here also ends in an exception, and the badge is not updated.
        if (context != null) {
            ChatPollManager.showUnreadBadge(context, count);
        } else {
            vd.j_2.k("applicationContext");
            throw null;
        }
    }
}
