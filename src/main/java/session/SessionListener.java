/*
 * The app's merged two-argument callbacks (R8 name, renamed session.SessionListener), chosen by kind.
 * 2: the account-sharing view's request delegate for device sign-ins (SharingWebClient's delegate): sends the
 * sharing action with its fields through the signed-in API (AuthClient, action "account_sharing") and answers
 * the envelope SharingWebClient reads, {"status": 200, "body": the reply's data}; AuthClient's AuthException
 * (status, code) leaves unchanged for SharingWebClient to map.
 */
package session;

import java.util.Map;

import org.json.JSONObject;

import app.account.AuthClient;
import app.ads.AppSettings;
import app.ui.AccountShareView;
import kotlin.jvm.functions.Function2;

public final class SessionListener implements Function2<Object, Object, Object> {
    public final int kind;
    public final Object target;

    public SessionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object first, Object second) {
        try {
            AccountShareView view = (AccountShareView) this.target;
            JSONObject params = new JSONObject((Map) second).put("action", (String) first);
            String base = AppSettings.getPrefString(view.getContext(), "api_url");
            String text = AuthClient.requestDefaults(AuthClient.getInstance(view.getContext()), base == null ? "" : base,
                    "account_sharing", params, "POST", null, 0).text;
            return new JSONObject().put("status", 200).put("body", new JSONObject(text).getJSONObject("data"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
