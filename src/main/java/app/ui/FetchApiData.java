/*
 * Runs one API call inside a coroutine and returns the "data" object of the response. C calls m,
 * which copies the captured arguments into a new instance bound to the given continuation, and
 * then runs that copy's o with gd.t_2.a. o reads the base URL from the "api_url" preference and
 * sends the request through AuthClient or SecureApiClient, depending on useAuthClient. The method
 * is GET or POST, depending on usePost. The request's cancellation check runs both before and
 * after the network call.
 */
package app.ui;

import app.account.ApiResponse;
import app.account.AuthClient;
import app.account.JournalRequest;
import app.account.SecureApiClient;
import app.ads.AppSettings;

import org.json.JSONObject;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

/**
 * Coroutine block that sends a GET or POST request to the configured API and returns the
 * {@code data} object of the response.
 */
public final class FetchApiData extends md.h_2 implements td.c_2 {
    public final JournalRequest request;
    public final ReleaseJournalActivity activity;
    public final boolean useAuthClient;
    public final String path;
    public final JSONObject postBody;
    public final boolean usePost;

    public FetchApiData(
            JournalRequest request, ReleaseJournalActivity activity, boolean useAuthClient,
            String path, JSONObject postBody, boolean usePost, kd.c_2 continuation) {
        super(2, continuation);
        this.request = request;
        this.activity = activity;
        this.useAuthClient = useAuthClient;
        this.path = path;
        this.postBody = postBody;
        this.usePost = usePost;
    }

    @Override
    public final Object C(Object o, Object o2) {
        // Each invocation works on a fresh copy built by m, so the body o never runs on the
        // instance that received the call.
        return ((FetchApiData) this.m((tg.s_2) o, (kd.c_2) o2)).o(gd.t_2.a);
    }

    @Override
    public final kd.c_2 m(Object o, kd.c_2 continuation) {
        JSONObject postBody = this.postBody;
        boolean usePost = this.usePost;
        // The first argument is ignored; only the continuation differs between this instance and
        // its copy.
        return new FetchApiData(
                this.request, this.activity, this.useAuthClient, this.path, postBody, usePost,
                continuation);
    }

    @Override
    public final Object o(Object o) {
        try {
            ih.b_2.q0(o);
            JournalRequest request = this.request;
            // Checks cancellation before the preference read and any network work.
            request.checkCancelled();

            boolean loaded = AppSettings.enabled;
            ReleaseJournalActivity activity = this.activity;
            String baseUrl = AppSettings.getPrefString(activity, "api_url");

            // A missing "api_url" preference is passed to the clients as an empty string, never as
            // null.
            if (baseUrl == null) {
                baseUrl = "";
            }

            String httpMethod;
            ApiResponse response;
            if (this.useAuthClient) {
                int segment = ReleaseJournalActivity.defaultIndex;
                AuthClient authClient = AuthClient.Companion.getInstance(activity);
                httpMethod = this.usePost ? "POST" : "GET";
                JournalRequest journalRequest = this.request;
                // Both branches pass the same base URL, path, body, method string and request;
                // only the client and its call signature differ.
                response = AuthClient.request(
                        authClient, baseUrl, this.path, this.postBody, httpMethod, journalRequest, 16);
            } else {
                SecureApiClient secureApiClient = new SecureApiClient(activity);
                httpMethod = this.usePost ? "POST" : "GET";
                JournalRequest journalRequest = this.request;
                response = SecureApiClient.sendRequest(
                        secureApiClient, baseUrl, this.path, this.postBody, null, httpMethod, null, null, null,
                        journalRequest, 232);
            }
            // Checked again after the call, so a cancellation during the request is seen before
            // the body is parsed.
            request.checkCancelled();
            // A body that is not valid JSON, or that has no "data" object, makes this line throw a
            // JSONException; the catch below rethrows it unchanged.
            return new JSONObject(response.body).getJSONObject("data");
        } catch (Throwable e) {
            // Every throwable reaches the caller as the same object: it is neither wrapped nor
            // logged here.
            throw rethrow(e);
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions leave o, which declares none; the throw
     * always happens, so nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable o) throws T {
        throw (T) o;
    }
}
