/*
 * Fetches the app_rating_page action for the candidate and cancellation signal given at call time,
 * and returns the html string from the response's data object.
 */
package app.account;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/** Loads the app rating page and returns its HTML. */
public final class AppRatingPageLoader implements Function2 {
    public AppRatingPageLoader(boolean inApp, AuthClient client, JSONObject data) {
        this.inApp = inApp;
        this.client = client;
        this.data = data;
    }

    public final boolean inApp;
    public final AuthClient client;
    public final JSONObject data;

    @Override
    public Object invoke(Object candidate, Object signal) {
        try {
            String authority = (String) candidate;
            QrRequestBudget cancel = (QrRequestBudget) signal;
            // When inApp is true the request goes through AuthClient.requestDefaults with no
            // method given; otherwise the client's ApiClient2 sends a GET. Either way, a missing
            // data object or html field throws and is rethrown unchanged.
            return new JSONObject((inApp
                    ? AuthClient.requestDefaults(client, authority, "app_rating_page", data, null, cancel, 24)
                    : ApiClient2.sendRequest(client.requester, authority, "app_rating_page", data, null, "GET", null, null, null, cancel, 232)).text)
                    .getJSONObject("data").getString("html");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
