/*
 * Validates one referral request, adds the account credential, posts the sorted pairs as a body
 * that is wiped afterwards, and turns the reply into either the data object or a
 * ReferralException. Keys are checked per action and values against field rules before anything is
 * sent. Replies are sorted by status: 401 demands reauthentication, 429 and 503 carry a retry
 * delay from the Retry-After header or the body, and all others must be JSON whose code and ok
 * fields decide success.
 */
package app.referral;

import misc.Helpers;

import json.JsonMap;
import json.JsonNode;

import validation.Validators;

import java.net.URI;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import account.sharing.DispatchFunction;

import app.util.AppUtils;

import http.HttpResponse;

import parsing.ActionBarDelegate;

import tuples.Pair;

import collections.Collections2;
import collections.EmptySet;
import collections.Maps;
import collections.Sets;
import collections.Strings;

import intrinsics.Checks;

import patterns.StringBuilders;

import text.Charsets;
import text.NumberParser;
import text.StringTrim;
import text.StringUtils;

public final class ReferralApiClient {
    /**
     * Parsed once at class load; a malformed URI would be rethrown from the static initializer.
     */
    public static final URI ENDPOINT;
    public final Transport transport;
    public final boolean online;

    static {
        try {
            ENDPOINT = new URI("https://referrals.example/rs-ext/referral/native.php");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public ReferralApiClient() {
        HttpTransport httpTransport = new HttpTransport();
        this.online = true;
        this.transport = httpTransport;
    }

    public final JsonMap request(Map params, String account, char[] password, OfflineGuard offlineGuard, boolean strict) {
        try {
            if (!this.online) {
                throw new ReferralException("unavailable", 503, 4);
            }
            // Keeps a String copy of the password; it becomes the cred parameter and its UTF-8
            // size is capped later.
            String credential = new String(password);
            if (!AppUtils.isValidPassword(account, password, strict)) {
                throw new ReferralException("reauthentication_required", 401, 4);
            }
            String action = (String) params.get("action");
            // Extra keys allowed for the action; stays null for an unknown action.
            Set extraKeys = null;
            if (action != null) {
                // Matches the hash first and confirms with equals; an unknown action leaves
                // extraKeys null.
                switch (action.hashCode()) {
                    case -1857640538:
                        if (action.equals("summary")) {
                            extraKeys = EmptySet.INSTANCE;
                        }
                        break;
                    case -1572129646:
                        if (action.equals("cancel_code")) {
                            extraKeys = Strings.setOf(new String[]{"expected_code", "new_code", "request_id"});
                        }
                        break;
                    case -573946973:
                        if (action.equals("update_code")) {
                            extraKeys = Strings.setOf(new String[]{"expected_code", "new_code", "request_id"});
                        }
                        break;
                    case 3617:
                        if (action.equals("qr")) {
                            extraKeys = com.bumptech.glide.e_2.E("expected_code");
                        }
                        break;
                    case 926934164:
                        if (action.equals("history")) {
                            Set limitKeys = com.bumptech.glide.e_2.E("limit");
                            Set cursorKeys = EmptySet.INSTANCE;
                            // The cursor part of history's allowed set is empty unless params
                            // already contains a cursor key, so first pages and later pages both
                            // pass the exact key check.
                            if (params.containsKey("cursor")) {
                                cursorKeys = com.bumptech.glide.e_2.E("cursor");
                            }
                            extraKeys = Sets.union(limitKeys, cursorKeys);
                        }
                        break;
                }
            }
            if (extraKeys == null) {
                throw new ReferralException("invalid_request", 400, 4);
            }
            // The key set must match exactly: a missing key, or any extra key such as a stray
            // cursor on summary, fails validation.
            if (!Checks.areEqual(params.keySet(), Sets.union(Strings.setOf(new String[]{"action", "vpsid", "lang", "app", "source", "ver", "ser"}), extraKeys))) {
                Validators.fail();
                throw null;
            }
            Validators.requireVpsId((String) Maps.getValue(params, "vpsid"));
            // Built only for its checks; toQueryParams throws IllegalArgumentException for a bad
            // language, app, source, version or build.
            new ReferralQuery((String) Maps.getValue(params, "lang"), (String) Maps.getValue(params, "app"), (String) Maps.getValue(params, "source"), (String) Maps.getValue(params, "ver"), (String) Maps.getValue(params, "ser")).toQueryParams();
            if (Checks.areEqual(params.get("action"), "history") && !Checks.areEqual(params.get("limit"), "20")) {
                Validators.fail();
                throw null;
            }
            String expectedCode = (String) params.get("expected_code");
            if (expectedCode != null) {
                Validators.requireCode(expectedCode, false);
            }
            String newCode = (String) params.get("new_code");
            if (newCode != null) {
                Validators.requireCode(newCode, true);
            }
            String requestId = (String) params.get("request_id");
            // request_id must already be in canonical form: UUID.fromString throws on malformed
            // text, and an uppercase id fails because toString prints lowercase.
            if (requestId != null && !Checks.areEqual(UUID.fromString(requestId).toString(), requestId)) {
                Validators.fail();
                throw null;
            }
            // Each value is capped at 2048 UTF-8 bytes, so a 1000-character value at 3 bytes per
            // character (3000 bytes) fails.
            for (Object value : params.values()) {
                byte[] bytes = ((String) value).getBytes(Charsets.UTF_8);
                if (bytes.length > 2048) {
                    Validators.fail();
                    throw null;
                }
            }
            Charset charset = Charsets.UTF_8;
            byte[] credentialBytes = credential.getBytes(charset);
            if (credentialBytes.length > 4096) {
                Validators.fail();
                throw null;
            }
            Map signedParams = Maps.plusEntry(params, new Pair("cred", credential));
            // TreeMap sorts by key, so the body order never depends on the caller's map order.
            Set sortedEntries = new TreeMap<>(signedParams).entrySet();
            byte[] body = Collections2.joinToString(sortedEntries, "&", null, null, new DispatchFunction(17), 30).getBytes(charset);
            HttpResponse response;
            try {
                try {
                    // The offline flag is checked again just before sending; its ReferralException
                    // passes through unchanged, while any other transport failure becomes
                    // network_error with status 0.
                    offlineGuard.checkOnline();
                    Transport transport = this.transport;
                    URI uri = ENDPOINT;
                    response = ((HttpTransport) transport).post(uri, body, offlineGuard);
                } catch (ReferralException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ReferralException("network_error", 0, 6);
                }
            } catch (Throwable th) {
                // The body holds the credential, so it is wiped on every failed send before the
                // error propagates.
                Strings.wipe(body);
                throw th;
            }
            int status = response.status;
            Strings.wipe(body);
            if (status == 401) {
                throw new ReferralException("reauthentication_required", 401, 4);
            }
            JsonMap json = null;
            try {
                // A missing or malformed JSON body leaves json null; the checks below decide what
                // that means.
                json = ActionBarDelegate.parse((String) response.body).asMap();
            } catch (Exception unused) {
            }
            String retryAfterHeader = (String) response.retryAfter;
            long currentTimeMillis = System.currentTimeMillis();
            long bodyRetryAfter = 0L;
            Number headerSeconds;
            long headerRetryAfter;
            // A numeric Retry-After is read as seconds and clamped to 0..86400, so 100000 becomes
            // 86400.
            if (retryAfterHeader != null && (headerSeconds = NumberParser.toLongOrNull(retryAfterHeader)) != null) {
                headerRetryAfter = Helpers.coerceIn(headerSeconds.longValue(), 0L, 86400L);
            } else {
                headerRetryAfter = 0L;
                try {
                    // Otherwise the header is read as a strict HTTP date in GMT; an absent or
                    // unparseable header lands in the catch and leaves 0.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    simpleDateFormat.setLenient(false);
                    Date parse = simpleDateFormat.parse(retryAfterHeader == null ? "" : retryAfterHeader);
                    // The difference is rounded up to whole seconds: a date 1500 ms ahead gives
                    // (1500 + 999) / 1000 = 2, and a past date clamps to 0.
                    headerRetryAfter = Helpers.coerceIn((((parse != null ? parse.getTime() : currentTimeMillis) - currentTimeMillis) + 999) / 1000, 0L, 86400L);
                } catch (Exception unused2) {
                }
            }
            if (json != null) {
                try {
                    JsonNode retryAfter = json.get("retry_after");
                    if (retryAfter != null) {
                        // The body's retry_after gets the same clamp; any exception while reading
                        // it is ignored and leaves 0.
                        bodyRetryAfter = Helpers.coerceIn(retryAfter.asLong(), 0L, 86400L);
                    }
                } catch (Exception unused3) {
                }
            }
            long max = Math.max(headerRetryAfter, bodyRetryAfter);
            if (status != 429 && status != 503) {
                // Anything after a semicolon is dropped, so application/json; charset=utf-8 still
                // passes.
                String contentType = StringTrim.trim(StringTrim.substringBefore((String) response.contentType, ';')).toString();
                if (!StringUtils.startsWith(contentType, true, "application/json") || json == null) {
                    Validators.fail();
                    throw null;
                }
                // Every non-throttled reply, success or error, must carry a code that starts with
                // a lowercase letter and continues with lowercase letters, digits or underscores.
                String code = Validators.requireString(json, "code", 64);
                if (!StringBuilders.matches("[a-z][a-z0-9_]{0,63}", "compile(...)", code)) {
                    Validators.fail();
                    throw null;
                }
                // Success needs a 2xx status and ok true, then the code ready and an object under
                // data, which is returned; a 2xx with ok false is treated as an error.
                if (200 <= status && status < 300 && Validators.requireBoolean(json, "ok")) {
                    if (!code.equals("ready")) {
                        Validators.fail();
                        throw null;
                    }
                    JsonNode data = json.get("data");
                    if (data != null && (data instanceof JsonMap)) {
                        return data.asMap();
                    }
                    Validators.fail();
                    throw null;
                }
                // Other statuses surface the server's code with no retry delay.
                throw new ReferralException(code, status, 4);
            }
            String errorCode;
            if (status == 429) {
                errorCode = "rate_limited";
            } else {
                errorCode = "unavailable";
            }
            // Throttled replies always carry at least 2 seconds: if no delay is given this yields
            // 2, and Retry-After 30 yields 30.
            throw new ReferralException(Math.max(2L, max), errorCode, status);
        } catch (Throwable th) {
            // Rethrows everything unchanged, so the checked ReferralException escapes a method
            // with no throws clause.
            throw sneakyThrow(th);
        }
    }

    // Lets checked exceptions pass without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
