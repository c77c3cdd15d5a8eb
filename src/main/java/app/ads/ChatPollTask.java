package app.ads;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One unread poll of the support chat: GET {chat_poll_base}/chat/api.php?do=unread&sid=... for the
 * session the page reported (chat_sid). A changed count goes to ChatPollManager on the main thread;
 * without a session or a base, or on any failure, nothing changes.
 */
public final class ChatPollTask extends TimerTask {
    public final Context context;

    public ChatPollTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String sid = AppSettings.getPrefString(context, "chat_sid");
        String base = AppSettings.getPrefString(context, "chat_poll_base");
        if (base == null || base.isEmpty()) base = AppSettings.getPrefString(context, "api_url");
        if (sid == null || sid.isEmpty() || base == null || base.isEmpty()) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "/chat/api.php?do=unread&sid="
                    + URLEncoder.encode(sid, "UTF-8")).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            if (connection.getResponseCode() != 200) return;
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject reply = new JSONObject(text);
            if (reply.optInt("code", -1) != 0) return;
            int count = reply.getJSONObject("data").optInt("unread");
            if (count != ChatPollManager.unreadCount) {
                ChatPollManager.mainHandler.post(() -> ChatPollManager.showFromBridge(context, count));
            }
        } catch (Exception ignored) {
            // A failed poll is retried on the next tick.
        }
    }
}
