package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AesDecrypter;
import app.ads.AppSettings;
import kotlin.jvm.functions.Function2;
import text.StringUtils;

/**
 * Main API client for authentication operations.
 * 
 * <p>This client handles:
 * <ul>
 *   <li>User login and session bootstrap</li>
 *   <li>Token management with automatic refresh</li>
 *   <li>QR authentication actions and approve/deny decisions</li>
 *   <li>Website URL requests</li>
 * </ul>
 * 
 * @see DeviceCredentialStore for token persistence
 * @see ApiClient2 for HTTP communication details
 */
public final class AuthClient {
	public static volatile AuthClient instance;

	public final Context context;
	public final DeviceCredentialStore store;
	public final ApiClient2 requester;
	public final SharedPreferences reviewPrefs;
	public static final AuthUtils helper = AuthUtils.INSTANCE;

	public AuthClient(Context context) {
		this.context = context;
		store = new DeviceCredentialStore(context);
		requester = new ApiClient2(context);
		reviewPrefs = context.getSharedPreferences("google_play_review_response", Context.MODE_PRIVATE);
	}

	/** The process-wide client (see {@link AuthUtils#getInstance}). */
	public static AuthClient getInstance(Context context) {
		return helper.getInstance(context);
	}

	/**
	 * Handles authentication-related errors from API responses.
	 * For codes that end the session, clears the stored session and
	 * posts a notification task to the main thread.
	 * 
	 * @param exception The authentication exception containing error code
	 */
	public final void handleAuthError(AuthException exception) {
		Set<String> failures = new LinkedHashSet<>(Arrays.asList(
				"DEVICE_AUTH_REVOKED",
				"ACCOUNT_CREDENTIAL_CHANGED",
				"AUTH_EXPIRED",
				"AUTH_INVALID",
				"AUTH_REQUIRED"));

		String code = exception.code;
		if (failures.contains(code)) {
			store.markInvalid(code);
			// The screen in front (unless it is an auth screen or closing) shows the sign-in-again notice.
			new Handler(Looper.getMainLooper()).post(() -> {
				android.app.Activity activity = AuthFlow.lastActivityRef.get();
				if (activity != null && !AuthFlow.isAuthActivity(activity) && !activity.isFinishing())
					AuthFlow.handleRevokedError(activity, new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null));
			});
		}
	}

	/**
	 * Parses an error from a server response if present.
	 * Handles both encrypted and plain JSON error responses.
	 * 
	 * @param response The server response to check
	 * @return AuthException with error details, or null if no error
	 */
	public static AuthException parseError(ApiResponse response) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String str = response.type;
		String str2 = response.text;
		if (str.equals("legacy-aes")) {
			Cipher res = Cipher.getInstance("AES/CBC/PKCS7Padding");
			Charset charset = StandardCharsets.UTF_8;
			byte[] bytes = "AES_KEY_16_BYTES".getBytes(charset);
			SecretKeySpec keySpec = new SecretKeySpec(bytes, "AES");
			byte[] bytes2 = "AES_IV__16_BYTES".getBytes(charset);
			res.init(2, keySpec, new IvParameterSpec(bytes2));
			byte[] bytes4 = res.doFinal(Base64.decode(str2, 0));
			str2 = new String(bytes4, charset);
		}
		JSONObject res2;
		try {
			res2 = new JSONArray(str2).optJSONObject(0);
		} catch (Throwable th) {
			res2 = null;
		}
		if (res2 == null)
			return null;
		String errorCode = res2.optString("error_code");
		if (!StringUtils.isBlank(errorCode)) {
			String notice = res2.optString("notice");
			return new AuthException(errorCode, 4, 0, notice);
		}
		return null;
	}

	public static final Set<String> storeFlavors = new LinkedHashSet<>(Arrays.asList("google", "web", "ad"));

	// ========================================================================
	// Main Request Methods
	// ========================================================================

	/**
	 * Calls {@link #request} with default values; bit 8 of {@code mask} selects
	 * the "GET" method and bit 0x20 drops the budget.
	 */
	public static ApiResponse requestDefaults(AuthClient client, String base, String action, JSONObject parameters, String method, QrRequestBudget budget, int mask) {
		return client.request(base, action, parameters, (mask & 8) != 0 ? "GET" : method, true, (mask & 0x20) != 0 ? null : budget);
	}

	/**
	 * Executes an authenticated API request with automatic token handling.
	 * 
	 * <p>This is the core request method that:
	 * <ul>
	 *   <li>Ensures fresh tokens before request</li>
	 *   <li>Adds device parameters</li>
	 *   <li>Handles automatic retry on token expiry</li>
	 *   <li>Checks responses for error codes</li>
	 * </ul>
	 * 
	 * @param base Base API URL
	 * @param action API action endpoint
	 * @param parameters Request parameters
	 * @param method HTTP method for supported routes
	 * @param autoRetry Whether to refresh and retry once on ACCESS_EXPIRED
	 * @param budget Optional time budget for QR flows
	 * @return Parsed response object
	 * @throws AuthException on authentication or API errors
	 * @throws IOException on network errors
	 */
	public final synchronized ApiResponse request(String base, String action, JSONObject parameters, String method, boolean autoRetry, QrRequestBudget budget) {
		try {
			boolean isGetConnect = action.equals("get_connect");

			if (isGetConnect && budget != null)
				budget.ensureActive();

			JSONObject freshToken = ensureFreshToken(base, isGetConnect ? new QrRequestBudget(25000L, 2) : budget);
			if (isGetConnect && budget != null)
				budget.ensureActive();

			JSONObject mut = new JSONObject(parameters.toString());

			if (!mut.has("imei"))
				mut.put("imei", AppSettings.getDeviceId(context));

			if (!mut.has("installation_id"))
				mut.put("installation_id", store.getInstallationId());

			if (!mut.has("userid") && !mut.has("id"))
				mut.put("userid", String.valueOf(freshToken.getLong("user_id")));

			ApiResponse reply;
			try {
				String accessToken = freshToken.getString("access_token");
				reply = ApiClient2.sendRequest(requester, base, action, mut, accessToken, method, null, null, null, budget, 224);
			} catch (AuthException exception) {
				if (!Objects.equals(exception.code, "ACCESS_EXPIRED") || !autoRetry) {
					handleAuthError(exception);

					throw exception;
				}

				refreshSession(base, isGetConnect ? new QrRequestBudget(25000L, 2) : budget);

				if (isGetConnect && budget != null)
					budget.ensureActive();

				return request(base, action, parameters, method, false, budget);
			}

			AuthException err = parseError(reply);
			if (err != null) {
				if (!Objects.equals(err.code, "ACCESS_EXPIRED") || !autoRetry) {
					handleAuthError(err);

					throw err;
				}

				refreshSession(base, isGetConnect ? new QrRequestBudget(25000L, 2) : budget);

				if (isGetConnect && budget != null)
					budget.ensureActive();

				return request(base, action, parameters, method, false, budget);
			}
			return reply;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Verifies if Play Store is enabled on device (for web flavor).
	 * 
	 * @return true if Play Store is enabled, false otherwise
	 */
	public final boolean isPlayStoreEnabled() {
		boolean enabled = false;
		if (storeFlavors.contains("web")) {
			boolean application;
			try {
				application = context.getPackageManager().getApplicationInfo("com.android.vending", 0).enabled;
			} catch (Throwable th) {
				application = false;
			}

			if (application)
				enabled = true;
		}

		return enabled;
	}

	/**
	 * The device-login code of a verification link (the QR panel's https://login.example/device/?code=ABCD2345),
	 * or null when the link carries no valid code.
	 */
	public static String parseDeviceLoginCode(String link) {
		android.net.Uri uri = android.net.Uri.parse(link);
		String code = "https".equals(uri.getScheme()) && "login.example".equals(uri.getHost()) && uri.isHierarchical() ? uri.getQueryParameter("code") : null;
		return code != null && Pattern.matches("[A-HJ-NP-Z2-9]{8}", code) ? code : null;
	}

	/**
	 * Sends an approve or deny decision for a QR code.
	 * 
	 * @param base Base API URL
	 * @param code QR code
	 * @param approve true to approve, false to deny
	 * @param budget Optional time budget
	 * @param requestId Optional request id
	 * @return Response object
	 */
	public final synchronized JSONObject sendQrDecision(String base, String code, boolean approve, QrRequestBudget budget, String requestId) throws JSONException {
		JSONObject object = new JSONObject().put("code", code).put("decision", approve ? "approve" : "deny");
		if (requestId != null) {
			object.put("request_id", requestId);
		}
		Object result = tryEachServer(base, budget, 2, new RemoteRequestAction(this, "auth_qr_decide", object, 1));
		return (JSONObject) Objects.requireNonNull(result);
	}

	// ========================================================================
	// Auth Flow - Token Management
	// ========================================================================

	/**
	 * Ensures the access token is fresh, refreshing if needed.
	 * 
	 * @param base Base API URL
	 * @param budget Optional time budget
	 * @return JSONObject with valid tokens
	 * @throws AuthException if refresh fails
	 */
	public final JSONObject ensureFreshToken(String base, QrRequestBudget budget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, AuthException, JSONException {
		JSONObject auth = store.loadCredentials();
		if (auth == null) {
			throw new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null);
		}

		if (auth.optLong("access_expires_at_ms") <= System.currentTimeMillis() + 15000)
			refreshSession(base, budget);

		JSONObject d = store.loadCredentials();
		if (d == null) {
			throw new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null);
		}

		return d;
	}

	/**
	 * Refreshes the session using the refresh token.
	 * Stores the request_id before sending so that a repeated refresh reuses it.
	 * 
	 * @param base Base API URL
	 * @param budget Optional time budget
	 * @throws AuthException if refresh fails
	 */
	public final void refreshSession(String base, QrRequestBudget budget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, AuthException, JSONException {
		JSONObject auth = store.loadCredentials();
		if (auth == null) {
			throw new AuthException("DEVICE_AUTH_REVOKED", 6, 0, null);
		}

		String str = auth.optString("refresh_request_id");
		if (StringUtils.isBlank(str)) {
			str = UUID.randomUUID().toString();
		}

		JSONObject jsonObject = new JSONObject(auth.toString()).put("refresh_request_id", str);
		synchronized (DeviceCredentialStore.credentialsLock) {
			store.storeCredentials(jsonObject, false);
		}
		try {
			JSONObject body = new JSONObject().put("refresh_token", auth.getString("refresh_token")).put("request_id", str);
			ApiResponse response = ApiClient2.sendRequest(requester, base, "auth_refresh", body, null, null, null, null, null, budget, 248);

			// If the request is successful, save the retrieved data.
			store.saveCredentials(new JSONObject(response.text).getJSONObject("data"));
		} catch (AuthException exception) {
			handleAuthError(exception);
			throw exception;
		}
	}

	/**
	 * Returns the device parameters sent with login requests.
	 */
	public final JSONObject getDeviceParams() throws JSONException {
		return buildDeviceParams();
	}

	// ========================================================================
	// Auth Flow - Login/Auth Actions
	// ========================================================================

	/**
	 * Performs the login flow: authenticates credentials and bootstraps session.
	 * 
	 * @param base Base API URL
	 * @param parameters Credentials and device info
	 * @param manual Whether this is a manual login (email/password)
	 * @param budget Optional time budget
	 * @return Raw response string for parsing
	 * @throws AuthException on login failure
	 */
	public final synchronized String loginAndBootstrap(String base, JSONObject parameters, boolean manual, QrRequestBudget budget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, AuthException, JSONException {
		JSONObject auth = store.loadCredentials();

		if (manual) {
			JSONObject mut = buildDeviceParams();
			AuthUtils.copyJson(parameters, mut);
			mut.put("login_mode", "manual");
			ApiResponse response = ApiClient2.sendRequest(requester, base, "email", mut, null, null, null, null, null, null, 504);

			store.saveCredentials(new JSONObject(response.text).getJSONObject("data"));
		} else if (auth == null) {
			throw new AuthException("MANUAL_LOGIN_REQUIRED", 6, 0, null);
		}

		JSONObject jsonObject = buildDeviceParams();
		AuthUtils.copyJson(parameters, jsonObject);
		jsonObject.remove("email");
		jsonObject.remove("psw");

		JSONObject d = store.loadCredentials();
		if (d == null) {
			throw new AuthException("AUTH_REQUIRED", 6, 0, null);
		}

		long userId = d.getLong("user_id");
		long deviceId = d.optLong("device_id");

		String deviceIdString = null;
		if (deviceId > 0L) {
			deviceIdString = String.valueOf(deviceId);
		}

		jsonObject.put("userid", String.valueOf(userId)).put("enc", "1");
		boolean storeFlavorWeb = storeFlavors.contains("web");

		if (storeFlavorWeb) {
			jsonObject.put("play_store_available", isPlayStoreEnabled() ? "1" : "0");
		}

		boolean flagsRespond = storeFlavorWeb && deviceIdString != null && !reviewPrefs.getBoolean(deviceIdString, true);

		if (flagsRespond)
			jsonObject.put("play_review_responded", "1");

		String bootstrapResponse = requestDefaults(this, base, "auth_bootstrap", jsonObject, "GET", budget, 16).text;

		if (flagsRespond && deviceIdString != null) {
			JSONObject sys;
			try {
				if (StringUtils.isBlank(bootstrapResponse)) {
					throw new IllegalArgumentException("Empty login response");
				}

				JSONObject row = new JSONObject(AesDecrypter.decrypt(bootstrapResponse));

				JSONArray sysArray = row.optJSONArray("sys");
				if ((sysArray != null ? sysArray.optJSONObject(0) : null) == null) {
					throw new IllegalArgumentException("Invalid login response");
				}

				JSONArray sysArray2 = row.optJSONArray("sys");
				sys = sysArray2 != null ? sysArray2.optJSONObject(0) : null;
			} catch (Throwable t) {
				sys = null;
			}

			if (sys != null && sys.optLong("userid") == userId && sys.optBoolean("play_review_response_saved")) {
				reviewPrefs.edit().putBoolean(deviceIdString, true).apply();
			}
		}

		return bootstrapResponse;
	}

	/**
	 * Builds the device parameters sent with authentication requests.
	 */
	public final JSONObject buildDeviceParams() throws JSONException {
		JSONObject object = new JSONObject().put("client_id", "com.example.android").put("installation_id", store.getInstallationId());
		return object.put("imei", AppSettings.getDeviceId(context)).put("platform", "android")
				.put("device_name", Build.MODEL).put("app_version", "20.22.3").put("build_no", String.valueOf(2523))
				.put("lang", AppSettings.getAppLocale(context).getLanguage());
	}

	/**
	 * Requests an authentication action.
	 * Actions starting with "auth_qr_" go through tryEachServer; others are sent to base directly.
	 * 
	 * @param base Base API URL
	 * @param action Action to perform
	 * @param parameters Action parameters
	 * @param budget Optional time budget
	 * @return Response object with result
	 */
	public final synchronized JSONObject requestAuthAction(String base, String action, JSONObject parameters, QrRequestBudget budget) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, AuthException, JSONException {
		JSONObject result;
		if (action.startsWith("auth_qr_")) {
			Object one = tryEachServer(base, budget, 2, new RemoteRequestAction(this, action, parameters, 0));
			result = (JSONObject) Objects.requireNonNull(one);
		} else {
			ApiResponse response = ApiClient2.sendRequest(requester, base, action, parameters, null, null, null, null, null, null, 504);
			result = new JSONObject(response.text).getJSONObject("data");
		}
		return result;
	}

	/**
	 * Requests the website URL for the given locale.
	 * 
	 * @param locale User's language locale
	 * @param budget Optional time budget
	 * @return Website URL
	 */
	public final synchronized String getWebsiteUrl(String locale, QrRequestBudget budget) throws JSONException {
		String base = AppSettings.getPrefString(context, "api_url");
		if (base == null) {
			base = "";
		}

		JSONObject parameters = new JSONObject().put("locale", locale).put("layout", "website");

		String storedUserId = AppSettings.getPrefString(context, "userid");
		if (storedUserId == null) {
			storedUserId = "";
		}

		boolean sameUser = false;
		if (storedUserId.length() != 0) {
			JSONObject auth = store.loadCredentials();
			if (Objects.equals(auth != null ? auth.optString("user_id") : null, storedUserId)) {
				sameUser = true;
			}
		}

		Object one = tryEachServer(base, budget, 2, new AppRatingPageLoader(sameUser, this, parameters));
		return (String) Objects.requireNonNull(one);
	}

	/**
	 * Runs {@code callback} against up to {@code limit} candidate servers (stored API URL,
	 * {@code base} and known servers), keeping only plain HTTP IP hosts on port 3306.
	 * The first server that answers is stored as the API URL. Server errors 500-504 and
	 * other exceptions move on to the next server; other auth errors are thrown.
	 */
	public final Object tryEachServer(String base, QrRequestBudget budget, int limit, Function2 callback) {
		try {
			if (budget == null) {
				budget = new QrRequestBudget(0L, 3);
			}
			String apiUrl = AppSettings.getPrefString(context, "api_url");
			LinkedHashSet<String> candidates = new LinkedHashSet<>(Arrays.asList(apiUrl == null ? "" : apiUrl, base));
			candidates.addAll(app.apilist.ApiListManager.getRaceApis(context));

			ArrayList<String> arrayList = new ArrayList<>();
			for (String candidate : candidates) {
				boolean validHost;
				try {
					URI uri = new URI(candidate);
					validHost = false;
					if (Objects.equals(uri.getScheme(), "http") && uri.getPort() == 3306) {
						String host = uri.getHost();
						Pattern compile = Pattern.compile("[0-9.]+");
						if (compile.matcher(host).matches()) {
							validHost = true;
						}
					}
				} catch (Throwable th) {
					validHost = false;
				}

				if (validHost) {
					arrayList.add(candidate);
				}
			}

			Exception anException = null;
			List<String> selected = arrayList.subList(0, Math.min(limit, arrayList.size()));
			for (String server : selected) {
				budget.ensureActive();
				try {
					Object result = callback.invoke(server, budget);
					AppSettings.putPrefString(context, server, "api_url");
					return result;
				} catch (CancellationException cancellation) {
					throw cancellation;
				} catch (Exception exception) {
					anException = exception;
					if (exception instanceof AuthException
							&& !Arrays.asList(500, 502, 503, 504).contains(((AuthException) exception).status)) {
						throw exception;
					}
				}
			}

			throw anException == null ? new AuthException("SERVICE_UNAVAILABLE", 6, 0, null) : anException;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Requests an authentication action, trying the stored API URL and known servers.
	 * Only plain HTTP IP hosts on port 3306 are used, at most three of them.
	 * 
	 * @param action Action to perform
	 * @param parameters Action parameters
	 * @return Response object of the first server that answers
	 */
	public final synchronized JSONObject requestWithFallback(String action, JSONObject parameters) {
		try {
			String k = AppSettings.getPrefString(context, "api_url");
			String base = k == null ? "" : k;
			ArrayList servers = app.apilist.ApiListManager.getRaceApis(context);
			LinkedHashSet<String> candidates = new LinkedHashSet<>(Collections.singletonList(base));
			candidates.addAll(servers);

			ArrayList<String> arrayList = new ArrayList<>();
			for (String candidate : candidates) {
				boolean validHost;
				try {
					URI uri = new URI(candidate);
					validHost = false;
					if (Objects.equals(uri.getScheme(), "http") && uri.getPort() == 3306) {
						String host = uri.getHost();
						Pattern compile = Pattern.compile("[0-9.]+");
						if (compile.matcher(host).matches()) {
							validHost = true;
						}
					}
				} catch (Throwable th) {
					validHost = false;
				}

				if (validHost) {
					arrayList.add(candidate);
				}
			}

			if (arrayList.isEmpty()) {
				throw new AuthException("SERVICE_UNAVAILABLE", 6, 0, null);
			}

			Exception anException = null;
			List<String> filtered = arrayList.subList(0, Math.min(3, arrayList.size()));
			for (String server : filtered) {
				try {
					JSONObject object = requestAuthAction(server, action, parameters, null);
					AppSettings.putPrefString(context, server, "api_url");
					return object;
				} catch (AuthException exception) {
					throw exception;
				} catch (Exception exception) {
					anException = exception;
				}
			}

			throw anException == null ? new AuthException("SERVICE_UNAVAILABLE", 6, 0, null) : anException;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
