/*
 * Sends one validated POST that carries the credential to a fixed referral endpoint and returns
 * the data object of a successful JSON reply. send first checks the credential, then the keys,
 * values and sizes allowed for the action. It then builds a key-sorted body with a cred pair
 * added, posts it through HttpPostClient under a NetworkGuard, and maps the status, the
 * Retry-After header and the JSON body to a result or a ReferralException. Checked exceptions
 * leave through rethrow without being declared, so callers get a ReferralException with no throws
 * clause.
 */
package net.jalvovia;

import app.auth.CredentialUtils;
import app.util.AppUtils;
import app.http.HttpResponse;
import app.net.LambdaFunction;
import app.util.ResultUtils;

import com.google.android.gms.internal.play_billing.g2_2;

import db.p_2;

import hd.c0_2;
import hd.f0_2;
import hd.o_2;
import hd.y_2;

import java.net.URI;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import y9.w_2;

public final class ReferralApi {
   public final boolean enabled;
   public final HttpPostClient transport;
   public static final URI ENDPOINT;

   static {
      try {
         ENDPOINT = new URI("https://sampleapp.example/rs-ext/referral/native.php");
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public ReferralApi() {
      HttpPostClient httpTransport = new HttpPostClient();
      this.enabled = true;
      this.transport = httpTransport;
   }

   public final p_2 send(Map params, String account, char[] credential, NetworkGuard guard, boolean strict) {
      try {
         boolean enabled = this.enabled;
         String unavailable = "unavailable";
         if (!enabled) {
            throw new ReferralException("unavailable", 503, 4);
         }
         // The credential becomes a String so it can be size-checked and added to the body as
         // cred.
         String password = new String(credential);
         if (!AppUtils.isValidPassword(account, credential, strict)) {
            throw new ReferralException("reauthentication_required", 401, 4);
         }
         // A null or unhandled action skips every check below and ends in invalid_request with
         // status 400.
         String action = (String) params.get("action");
         actionCheck: {
            if (action != null) {
               // Each case confirms with equals, because different strings can share a hash code;
               // a mismatch also counts as unhandled.
               int hashCode = action.hashCode();
               Set extraKeys = y_2.o;
               switch (hashCode) {
               case -1857640538:
                  if (action.equals("summary")) {
                     break;
                  }
                  break actionCheck;
               case -1572129646:
                  if (action.equals("cancel_code")) {
                     extraKeys = hd.j_2.h0(new String[]{"expected_code", "new_code", "request_id"});
                     break;
                  }
                  break actionCheck;
               case -573946973:
                  if (action.equals("update_code")) {
                     extraKeys = hd.j_2.h0(new String[]{"expected_code", "new_code", "request_id"});
                     break;
                  }
                  break actionCheck;
               case 3617:
                  if (action.equals("qr")) {
                     extraKeys = u7.a_2.U("expected_code");
                     break;
                  }
                  break actionCheck;
               // The extra keys allowed for history are built from limit and, only when the
               // request carries a cursor, cursor.
               case 926934164:
                  if (action.equals("history")) {
                     Set limitKeys = u7.a_2.U("limit");
                     if (params.containsKey("cursor")) {
                        extraKeys = u7.a_2.U("cursor");
                     }
                     extraKeys = f0_2.a0(limitKeys, extraKeys);
                     break;
                  }
                  break actionCheck;
               default:
                  break actionCheck;
               }

               // The request's keys are checked against the seven common keys plus the action's
               // extras; failing this ends in failInvalidRequest before any value is examined.
               if (!ud.j_2.a(params.keySet(),
                       f0_2.a0(hd.j_2.h0(new String[]{"action", "vpsid", "lang", "app", "source", "ver", "ser"}),
                       extraKeys))) {
                  ResultUtils.failInvalidRequest();
                  throw null;
               }
               ResultUtils.checkVpsid((String) c0_2.U(params, "vpsid"));
               // Built only for toQueryMap's checks, which throw IllegalArgumentException unless
               // lang, app, source, ver and ser meet ReferralParams' rules; the map is discarded.
               new ReferralParams((String) c0_2.U(params, "lang"), (String) c0_2.U(params, "app"), (String) c0_2.U(params, "source"),
                       (String) c0_2.U(params, "ver"), (String) c0_2.U(params, "ser")).toQueryMap();
               // history is held to the limit value 20, the one ReferralController.loadHistory
               // sends.
               if (ud.j_2.a(params.get("action"), "history") && !ud.j_2.a(params.get("limit"), "20")) {
                  ResultUtils.failInvalidRequest();
                  throw null;
               }
               String expectedCode = (String) params.get("expected_code");
               if (expectedCode != null) {
                  ResultUtils.checkCode(expectedCode, false);
               }
               String newCode = (String) params.get("new_code");
               if (newCode != null) {
                  ResultUtils.checkCode(newCode, true);
               }
               String requestId = (String) params.get("request_id");
               // request_id must come back unchanged from a UUID round trip, so an upper-case form
               // is rejected; text that UUID.fromString cannot parse throws
               // IllegalArgumentException.
               if (requestId != null && !ud.j_2.a(UUID.fromString(requestId).toString(), requestId)) {
                  ResultUtils.failInvalidRequest();
                  throw null;
               }
               // Each value must be a String of at most 2048 encoded bytes: 2048 passes and 2049
               // fails. A value that is not a String fails the cast.
               Collection values = params.values();
               if (values == null || !values.isEmpty()) {
                  Iterator iterator = values.iterator();
                  while (iterator.hasNext()) {
                     byte[] valueBytes = ((String) iterator.next()).getBytes(sg.a_2.a);
                     if (valueBytes.length > 2048) {
                        ResultUtils.failInvalidRequest();
                        throw null;
                     }
                  }
               }
               Charset utf8 = sg.a_2.a;
               byte[] passwordBytes = password.getBytes(utf8);
               // The credential is capped at 4096 encoded bytes.
               if (passwordBytes.length > 4096) {
                  ResultUtils.failInvalidRequest();
                  throw null;
               }
               Map signedParams = c0_2.Z(params, new gd.h_2("cred", password));
               // The cred pair is added only after the key checks, and the TreeMap sorts the
               // entries by key, so the field order of the body is fixed.
               Set entries = new TreeMap<>(signedParams).entrySet();
               byte[] body = o_2.Z0(entries, "&", null, null, new LambdaFunction(15), 30).getBytes(utf8);
               HttpResponse response;
               try {
                  try {
                     // Checking the guard just before posting stops an offline request without
                     // touching the network.
                     guard.check();
                     HttpPostClient transport = this.transport;
                     URI endpoint = ReferralApi.ENDPOINT;
                     response = transport.post(endpoint, body, guard);
                  } catch (ReferralException e) {
                     throw e;
                  } catch (Exception e) {
                     throw new ReferralException("network_error", 0, 6);
                  }
               } catch (Throwable e) {
                  // wipe the request body, it carries the credential
                  hd.j_2.P(body);
                  throw e;
               }
               int status = response.status;
               // On success the body is wiped as soon as the response is in hand, before any
               // status handling.
               hd.j_2.P(body);
               // 401 is handled before parsing, so reauthentication never depends on the reply
               // body.
               if (status == 401) {
                  throw new ReferralException("reauthentication_required", 401, 4);
               }
               p_2 json = null;
               try {
                  json = CredentialUtils.parseJson((String) response.body).e();
               } catch (Exception e) {
                  // an unparsable body is treated as missing
               }
               // Retry-After is read as seconds when it parses as a number, and otherwise as an
               // HTTP date in GMT.
               String retryHeader = (String) response.retryAfter;
               long now = System.currentTimeMillis();
               long bodyRetry = 0L;
               Number seconds;
               long headerRetry;
               if (retryHeader != null && (seconds = sg.n_2.D(retryHeader)) != null) {
                  headerRetry = w_2.e(seconds.longValue(), 0L, 86400L);
               } else {
                  headerRetry = 0L;
                  try {
                     DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                     format.setTimeZone(TimeZone.getTimeZone("GMT"));
                     format.setLenient(false);
                     // A missing header parses the empty string, which throws and leaves
                     // headerRetry at 0. A date is turned into whole seconds from now, rounded up:
                     // 1500 ms ahead gives (1500 + 999) / 1000 = 2.
                     Date date = format.parse(retryHeader == null ? "" : retryHeader);
                     headerRetry = w_2.e(((date != null ? date.getTime() : now) - now + 999)
                             / 1000, 0L, 86400L);
                  } catch (Exception e) {
                     // no usable Retry-After date
                  }
               }
               if (json != null) {
                  try {
                     // The body's retry_after is a second source of the wait; a malformed value is
                     // ignored.
                     db.m_2 retryElement = json.q("retry_after");
                     if (retryElement != null) {
                        bodyRetry = w_2.e(retryElement.l(), 0L, 86400L);
                     }
                  } catch (Exception e) {
                     // ignore a malformed retry_after
                  }
               }
               long retryAfter = Math.max(headerRetry, bodyRetry);
               // 429 and 503 report a wait of at least 2 seconds: a reply with no hint gives 2,
               // and one asking for 30 gives 30.
               if (status == 429 || status == 503) {
                  String errorCode = status == 429 ? "rate_limited" : unavailable;
                  throw new ReferralException(Math.max(2L, retryAfter), errorCode, status);
               }
               // The content-type and parse checks come only after the status-based exits above,
               // so a rate-limit reply needs no JSON.
               if (!sg.o_2.E(sg.g_2.m0(sg.g_2.j0((String) response.contentType, ';')).toString(), true, "application/json")
                       || json == null) {
                  ResultUtils.failInvalidRequest();
                  throw null;
               }
               // The pattern below admits codes such as code_conflict and rejects Ready or 9x.
               String code = ResultUtils.readString(json, "code", 64);
               if (!g2_2.s("[a-z][a-z0-9_]{0,63}", "compile(...)", code)) {
                  ResultUtils.failInvalidRequest();
                  throw null;
               }
               // A non-2xx status or ok false makes the server's code the message and keeps the
               // real status, because mask 4 leaves the status intact.
               if (200 > status || status >= 300 || !ResultUtils.readBoolean(json, "ok")) {
                  throw new ReferralException(code, status, 4);
               }
               // An ok reply must carry the code ready; any other code counts as an invalid reply.
               if (!code.equals("ready")) {
                  ResultUtils.failInvalidRequest();
                  throw null;
               }
               // Only a data field of type p_2 is returned; a missing data field, or one of
               // another type, ends in failInvalidRequest.
               db.m_2 data = json.q("data");
               if (data != null) {
                  data = !(data instanceof p_2) ? null : data;
                  if (data != null) {
                     return data.e();
                  }
               }
               ResultUtils.failInvalidRequest();
               throw null;
            }
         }
         // Reached when the action is null or is not one of the five handled actions.
         throw new ReferralException("invalid_request", 400, 4);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
