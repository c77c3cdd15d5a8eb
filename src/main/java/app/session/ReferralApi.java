/*
 * Sends one referral action to a fixed HTTPS endpoint. sendRequest checks the map's keys and
 * values for that action, adds the credential, sorts the pairs into a body and sends it under a
 * CancelToken. It then turns the JSON reply into its data object or a ReferralException. Checked
 * exceptions leave through sneakyThrow, so callers must catch ReferralException even where it is
 * not declared.
 */
package app.session;

import app.core.PayloadParser;

import ce.PasswordChecker;

import eb.Payload;
import eb.PayloadElement;

import fa.RangeUtils;

import hd.Pair;

import id.ByteEncoder;
import id.CollectionUtils;
import id.KeySets;
import id.MapUtils;
import id.SetOps;

import j7.HttpResponse;

import zalmeria.CharAlphabet;
import zalmeria.RegexUtils;

import location.SetFactory;

import tg.Charsets;
import tg.LongParser;
import tg.StringUtils;
import tg.StringUtils2;

import vd.Intrinsics;

import java.net.URI;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public final class ReferralApi {
    public static final URI ENDPOINT;
    public final boolean enabled;
    public final Transport transport;

    static {
        ENDPOINT = URI.create("https://referral.example/rs-ext/referral/native.php");
    }

    public ReferralApi() {
        this.enabled = true;
        this.transport = new HttpTransport();
    }

    /**
     * The password array is zeroed in the finally block on every path, success included, so
     * callers cannot reuse it after the call.
     */
    public final Payload sendWithPassword(Map map, String username, char[] password, CancelToken cancelToken, boolean strict) throws ReferralException {
        Intrinsics.checkNotNullParameter(username, "username");
        try {
            if (PasswordChecker.verify(username, password, strict)) {
                return sendRequest(map, new String(password), cancelToken);
            }
            throw new ReferralException("reauthentication_required", 401, 4);
        } finally {
            ByteEncoder.wipe(password);
        }
    }

    public final Payload sendRequest(Map map, String credential, CancelToken cancelToken) {
        try {
            URI uri = ENDPOINT;
            if (!this.enabled) {
                throw new ReferralException("unavailable", 503, 4);
            }
            // Only the action value chooses which extra keys are allowed; a missing or unknown
            // action gives invalid_request with status 400.
            String action = (String) map.get("action");
            if (action == null) {
                throw new ReferralException("invalid_request", 400, 4);
            }
            Set extraKeys = KeySets.EMPTY;
            switch (action) {
                case "summary":
                    break;
                case "cancel_code":
                case "update_code":
                    extraKeys = ByteEncoder.setOf(new String[]{"expected_code", "new_code", "request_id"});
                    break;
                case "qr":
                    extraKeys = SetFactory.setOf("expected_code");
                    break;
                // history always requires limit and allows cursor only when one is present, so its
                // extra set is either {limit} or {limit, cursor}.
                case "history":
                    Set limitKey = SetFactory.setOf("limit");
                    if (map.containsKey("cursor")) {
                        extraKeys = SetFactory.setOf("cursor");
                    }
                    extraKeys = SetOps.plus(limitKey, extraKeys);
                    break;
                default:
                    throw new ReferralException("invalid_request", 400, 4);
            }
            // c_2.A() never returns; the throw null only ends the branch.
            if (!Intrinsics.areEqual(map.keySet(),
                    SetOps.plus(ByteEncoder.setOf(new String[]{"action", "vpsid", "lang", "app", "source", "ver", "ser"}), extraKeys))) {
                // Reached when the key set differs from the base seven keys plus the action's
                // extras; any missing key, or an extra one such as cursor on summary, fails.
                com.bumptech.glide.c_2.A();
                throw null;
            }
            com.bumptech.glide.c_2.q((String) MapUtils.getValue(map, "vpsid"));
            // The ClientInfo is built only to run its checks and its map is discarded; a bad lang,
            // app, source, ver or ser throws IllegalArgumentException here.
            new ClientInfo((String) MapUtils.getValue(map, "lang"), (String) MapUtils.getValue(map, "app"),
                    (String) MapUtils.getValue(map, "source"), (String) MapUtils.getValue(map, "ver"),
                    (String) MapUtils.getValue(map, "ser")).toQueryParams();
            // history is accepted only when limit is exactly "20", so "10" or "020" fail.
            if (Intrinsics.areEqual(map.get("action"), "history") && !Intrinsics.areEqual(map.get("limit"), "20")) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            String expectedCode = (String) map.get("expected_code");
            if (expectedCode != null) {
                com.bumptech.glide.c_2.i(expectedCode, false);
            }
            String newCode = (String) map.get("new_code");
            if (newCode != null) {
                com.bumptech.glide.c_2.i(newCode, true);
            }
            String requestId = (String) map.get("request_id");
            // request_id must be a canonical UUID. Malformed text throws in fromString, and the
            // round trip also rejects text that parses but prints differently, such as uppercase
            // hex.
            if (requestId != null && !Intrinsics.areEqual(UUID.fromString(requestId).toString(), requestId)) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            // The limit counts UTF-8 bytes, not characters, so 1000 three-byte characters (3000
            // bytes) fail.
            for (Object value : map.values()) {
                byte[] valueBytes = ((String) value).getBytes(Charsets.UTF_8);
                if (valueBytes.length > 2048) {
                    com.bumptech.glide.c_2.A();
                    throw null;
                }
            }
            Charset charset = Charsets.UTF_8;
            byte[] credentialBytes = credential.getBytes(charset);
            if (credentialBytes.length > 4096) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            // cred is added only after all checks pass. The TreeMap then sorts the pairs by key,
            // so the body order is fixed, with action before cred and cred before vpsid.
            Map signedParams = MapUtils.plus(map, new Pair("cred", credential));
            Set entries = new TreeMap<>(signedParams).entrySet();
            Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
            byte[] body = CollectionUtils.joinToString(entries, "&", null, null, new CharAlphabet(17), 30).getBytes(charset);
            HttpResponse response;
            try {
                try {
                    cancelToken.throwIfCancelled();
                    response = HttpTransport.send(uri, body, cancelToken);
                } catch (Exception e) {
                    if (e instanceof ReferralException) {
                        throw e;
                    }
                    // Any other transport failure is reported as network_error with status 0, and
                    // the original exception is dropped.
                    throw new ReferralException("network_error", 0, 6);
                }
            } catch (Throwable e) {
                // The body holds the credential, so it is zeroed before any failure propagates and
                // again once a response arrives.
                ByteEncoder.wipe(body);
                throw e;
            }
            int status = response.status;
            ByteEncoder.wipe(body);
            if (status == 401) {
                throw new ReferralException("reauthentication_required", 401, 4);
            }
            Payload json = null;
            try {
                json = PayloadParser.parse((String) response.body).asPayload();
            } catch (Exception e) {
                // Not a JSON object; rejected below.
            }
            String retryAfter = (String) response.retryAfter;
            long currentTimeMillis = System.currentTimeMillis();
            long bodyRetrySeconds = 0L;
            Number seconds;
            long headerRetrySeconds;
            // A numeric Retry-After is clamped to 0..86400 seconds: "120" gives 120, and "999999"
            // gives 86400.
            if (retryAfter != null && (seconds = LongParser.toLongOrNull(retryAfter)) != null) {
                headerRetrySeconds = RangeUtils.coerceIn(seconds.longValue(), 0L, 86400L);
            } else {
                headerRetrySeconds = 0L;
                try {
                    // Retry-After given as an HTTP date.
                    DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    format.setLenient(false);
                    Date date = format.parse(retryAfter == null ? "" : retryAfter);
                    // The difference is rounded up to whole seconds and then clamped. A date 1500
                    // ms ahead gives (1500 + 999) / 1000 = 2, and a past date gives 0. A missing
                    // header makes parse("") throw, which leaves 0.
                    headerRetrySeconds = RangeUtils.coerceIn(((date != null ? date.getTime() : currentTimeMillis) - currentTimeMillis + 999)
                            / 1000, 0L, 86400L);
                } catch (Exception e) {
                    // Unparsable header; no delay from it.
                }
            }
            if (json != null) {
                try {
                    PayloadElement retryElement = json.get("retry_after");
                    if (retryElement != null) {
                        bodyRetrySeconds = RangeUtils.coerceIn(retryElement.asLong(), 0L, 86400L);
                    }
                } catch (Exception e) {
                    // Not a number; no delay from it.
                }
            }
            long max = Math.max(headerRetrySeconds, bodyRetrySeconds);
            if (status == 429 || status == 503) {
                String errorCode = status == 429 ? "rate_limited" : "unavailable";
                // Both 429 and 503 carry a delay of at least 2 seconds: when neither the header
                // nor the body gives a delay, max is 0 and the exception holds 2.
                throw new ReferralException(Math.max(2L, max), errorCode, status);
            }
            // The media type is compared after the part from ';' onward and the surrounding spaces
            // are dropped, so "application/json; charset=utf-8" passes. A body that did not parse
            // as an object also fails here.
            if (!StringUtils.equalsText(StringUtils2.trim(StringUtils2.substringBefore((String) response.contentType, ';')).toString(), true, "application/json")
                    || json == null) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            String code = com.bumptech.glide.c_2.M(json, "code", 64);
            // The code must be a lowercase letter followed by up to 63 lowercase letters, digits
            // or underscores, so "rate_limited" passes and "Ready" fails.
            if (!RegexUtils.matches("[a-z][a-z0-9_]{0,63}", "compile(...)", code)) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            // A non-2xx status, or a 2xx whose ok check fails, becomes a ReferralException with
            // the server's code and the real status.
            if (200 > status || status >= 300 || !com.bumptech.glide.c_2.u(json, "ok")) {
                throw new ReferralException(code, status, 4);
            }
            if (!code.equals("ready")) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            // Only a data member that is itself a Payload object is returned; an absent or
            // non-object data falls through to the failure below.
            PayloadElement data = json.get("data");
            if (data != null) {
                if (!(data instanceof Payload)) {
                    data = null;
                }
                if (data != null) {
                    return data.asPayload();
                }
            }
            com.bumptech.glide.c_2.A();
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
