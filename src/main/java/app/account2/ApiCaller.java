/*
 * Sends JSON requests to an HTTP API as sealed envelopes and opens the sealed replies, using an
 * RSA public key packaged with the app. The constructor loads that key and refuses it unless its
 * SHA-256 digest matches a pinned value. sendRequest seals the payload under a fresh random
 * content key, wraps that key with RSA-OAEP and posts the envelope either as a JSON body or, for a
 * file upload, as multipart data whose file part is a stream of sealed records written by
 * writeUploadChunk. The reply must be a single envelope that echoes the key id and request id, and
 * it is opened with a key derived from the same content key. The shared SecureRandom supplies the
 * request id, the content key and every nonce the client generates, and the Base64url and UTF-8
 * helpers serve both paths.
 */
package app.account2;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.transform.ValueMapper;
import app.callbacks.ProgressCallback;
import com.bumptech.glide.ObfuscatedUtils;
import core.Pair2;
import core.FailureResult;
import collections.ByteArrayUtils;
import collections.ArrayCollections;
import results.ResultKt;
import sequences.ItemSequence;
import sequences.ItemSequences;
import sequences.MappedSequence;
import sequences.TakeableSequence;
import sequences.WrappedSequence;
import text.Charsets;
import text.StringUtils;
import text.PrefsReader;
import support.StdlibHelpers;
import functions.Function2;
import runtime.Intrinsics;
import runtime.IntRef;
import strings.Surround;

/**
 * One instance holds the pinned key, its id and the randomness; sendRequest and writeUploadChunk
 * are static and receive the instance as endpoint.
 */
public final class ApiCaller {
    /**
     * sendRequest calls this with the request URL and casts the result to HttpURLConnection, so it
     * must return one.
     */
    public final ValueMapper connectionOpener;
    public final PublicKey publicKey;
    /**
     * The kid from the packaged key file; it goes into the envelope header and into both AAD
     * strings, and every reply must echo it.
     */
    public final String keyId;
    public final SecureRandom random = new SecureRandom();

    public ApiCaller(Context context) {
        super();
        try {
            this.connectionOpener = new ValueMapper(3);
            // The asset must be a JSON object with string fields kid and public_key_pem; if the
            // file or either field is missing, construction fails through sneakyThrow.
            InputStream input = context.getAssets().open("client_auth_public_key.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charsets.UTF_8), 8192);
            String text;
            try {
                text = ObfuscatedUtils.readAllText(reader);
            } catch (Throwable th) {
                // On a read failure the reader is closed with the original error kept, then the
                // error is rethrown; on success it is closed right after reading.
                StdlibHelpers.closeFinally(reader, th);
                throw th;
            }
            reader.close();
            JSONObject pkg = new JSONObject(text);
            this.keyId = pkg.getString("kid");
            String pem = pkg.getString("public_key_pem");
            // The pattern matches each dash-delimited armor line such as -----BEGIN PUBLIC
            // KEY----- and every whitespace character, so removing all matches leaves only the
            // Base64 body.
            Pattern pemPattern = Pattern.compile("-----[^-]+-----|\\s");
            Intrinsics.checkNotNullExpressionValue(pemPattern, "compile(...)");
            Matcher pemMatcher = pemPattern.matcher(pem);
            // Flag 0 is Base64.DEFAULT; the resulting DER bytes are both hashed for the pin and
            // parsed into the key.
            byte[] der = Base64.decode(pemMatcher.replaceAll(""), 0);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // The pin covers the DER bytes rather than the PEM text, so line wrapping or armor
            // changes in the asset do not affect the check.
            byte[] digest = messageDigest.digest(der);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            // Each digest byte is rendered through the mapper and the parts are joined with no
            // separator; the string must then equal the pinned value exactly.
            String fingerprint = ByteArrayUtils.joinToString(digest, "", new ValueMapper(4), 30);
            // Only the public key whose SHA-256 fingerprint is pinned here is accepted.
            if (!Intrinsics.areEqual(fingerprint, "26105188a1096b36265b344cd4d504777d9aa5621efd7956dc6878a1c9e25465")) {
                throw new IllegalArgumentException("Untrusted packaged key");
            }
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // X509EncodedKeySpec expects a SubjectPublicKeyInfo structure, which is what a PUBLIC
            // KEY PEM body holds; parsing happens only after the pin check has passed.
            this.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(der));
        } catch (Throwable th) {
            // Checked and unchecked failures alike escape unchanged, so an ApiCaller never exists
            // without a pinned key.
            throw sneakyThrow(th);
        }
    }

    /**
     * Each set bit in {@code defaults} replaces the matching optional argument with its default value.
     */
    public static ApiResponse sendRequest(
            ApiCaller endpoint,
            String base,
            String doAction,
            JSONObject parameters,
            String accessToken,
            String method,
            File file,
            String displayName,
            UploadProgressUpdater progress,
            LoginParams loginParams,
            int defaults)
            throws IOException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException,
                    ApiException,
                    JSONException {
        try {
            // Example: defaults 24 (8 | 16) sends an empty access token and forces POST; bits 1, 2
            // and 4 are never examined.
            if ((defaults & 8) != 0) {
                accessToken = "";
            }
            if ((defaults & 16) != 0) {
                method = "POST";
            }
            if ((defaults & 32) != 0) {
                file = null;
            }
            if ((defaults & 64) != 0) {
                displayName = "";
            }
            // Bit 128 puts a ProgressCallback in place of the caller's progress; onProgress is
            // invoked only while file chunks are sent.
            Function2 onProgress = (defaults & 128) != 0 ? new ProgressCallback(4) : progress;
            if ((defaults & 256) != 0) {
                loginParams = null;
            }
            String keyId = endpoint.keyId;
            Intrinsics.checkNotNullParameter(base, "base");
            Intrinsics.checkNotNullParameter(doAction, "action");
            Intrinsics.checkNotNullParameter(parameters, "parameters");
            Intrinsics.checkNotNullParameter(method, "method");
            Intrinsics.checkNotNullParameter(displayName, "filename");
            // Only GET and POST pass, and the method travels inside the sealed payload; the HTTP
            // request itself is always a POST.
            if (!method.equals("GET") && !method.equals("POST")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // checkBudget runs before any work, after the body is sent, before each response read
            // and on failure; an exception from it ends the request at that point.
            if (loginParams != null) {
                loginParams.checkBudget();
            }
            // 16 random bytes become the request id through the mapper; it names the multipart
            // boundary, salts both derived keys and must be echoed by the reply.
            byte[] ridBytes = new byte[16];
            endpoint.random.nextBytes(ridBytes);
            String rid = ByteArrayUtils.joinToString(ridBytes, "", new ValueMapper(5), 30);
            // Whole seconds since the epoch, placed in the envelope header and in the request AAD.
            long timestamp = System.currentTimeMillis() / 1000;
            // The 32-byte content key is new for each call; it is RSA-wrapped for the server,
            // feeds the upload and response key derivations, and is wiped in the finally block.
            byte[] contentKey = new byte[32];
            endpoint.random.nextBytes(contentKey);
            byte[] requestIv = new byte[12];
            endpoint.random.nextBytes(requestIv);
            // Parsing the toString output gives a separate copy, so adding do and auth_version
            // never changes the caller's object; caller keys with those names are overwritten.
            JSONObject requestParams = new JSONObject(parameters.toString()).put("do", doAction).put("auth_version", "2");
            JSONObject payload = new JSONObject()
                    .put("method", method)
                    .put("params", requestParams)
                    .put("access_token", accessToken);
            // A file is allowed only with the support_upload action and a length from 1 to
            // 209715200 bytes (200 MiB); File.length() returns 0 for a missing file, so that case
            // fails too.
            if (file != null) {
                boolean validUpload = false;
                if (doAction.equals("support_upload")) {
                    long length = file.length();
                    validUpload = 1 <= length && length < 209715201;
                }
                if (!validUpload) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Only the display name and size go into the sealed payload; the file bytes travel
                // separately as sealed chunk records.
                payload.put(
                        "file",
                        new JSONObject()
                                .put("name", displayName)
                                .put("size", file.length()));
            }
            String payloadText = payload.toString();
            Charset charset = StandardCharsets.UTF_8;
            byte[] payloadBytes = payloadText.getBytes(charset);
            // The limit of 65536 applies to UTF-8 bytes, so multi-byte characters use more of it
            // than their character count suggests.
            if (payloadBytes.length > 65536) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Example: kid k1, rid r and ts 1000 give rg-http-v1|k1|r|1000|request; the server has
            // to rebuild the same string from the header to open the payload.
            String requestAadText = "rg-http-v1|" + keyId + "|" + rid + "|" + timestamp + "|request";
            byte[] requestAad = requestAadText.getBytes(charset);
            // Mode 1 is the value of Cipher.ENCRYPT_MODE; the last 16 bytes of the output are
            // split off below as the tag, and the rest becomes the ciphertext.
            byte[] sealedPayload = ErrorDialogs.aesGcmCrypt(1, contentKey, requestIv, requestAad, payloadBytes);
            // OAEP uses SHA-256 for both the label hash and MGF1, with the default empty label;
            // the server must decrypt with the same parameters.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            PublicKey publicKey = endpoint.publicKey;
            MGF1ParameterSpec mgfSpec = MGF1ParameterSpec.SHA256;
            cipher.init(1, publicKey, new OAEPParameterSpec("SHA-256", "MGF1", mgfSpec, PSource.PSpecified.DEFAULT));
            JSONObject envelopeHeader = new JSONObject()
                    .put("transport", "rg-http-v1")
                    .put("kid", keyId)
                    .put("rid", rid)
                    .put("ts", timestamp);
            // Only the 32-byte content key goes through RSA, so the payload size is not bound by
            // the RSA block size.
            byte[] encryptedKey = cipher.doFinal(contentKey);
            // ct and tag are the sealed bytes split at length minus 16; for a 116-byte sealed
            // array, ct holds bytes 0 to 99 and tag holds bytes 100 to 115.
            JSONObject envelope = envelopeHeader
                    .put("ek", endpoint.encodeBase64Url(encryptedKey))
                    .put("iv", endpoint.encodeBase64Url(requestIv))
                    .put(
                            "ct",
                            endpoint.encodeBase64Url(
                                    ByteArrayUtils.copyOfRange(sealedPayload, 0, sealedPayload.length - 16)))
                    .put(
                            "tag",
                            endpoint.encodeBase64Url(
                                    ByteArrayUtils.copyOfRange(
                                            sealedPayload,
                                            sealedPayload.length - 16,
                                            sealedPayload.length)));
            // Trailing slashes are trimmed from base before the path is added; uploads use their
            // own path, and the query names client_secure either way.
            String address = Surround.concat(
                    new StringBuilder().append(StringUtils.trimEnd(base, '/')),
                    file == null ? "/api/user.ashx" : "/api/client_upload.php",
                    "?do=client_secure&auth_version=2");
            URL url = new URL(address);
            // Only http and https are accepted, and a URL with user info or a fragment is rejected
            // before any connection is opened.
            if (!Intrinsics.areEqual(url.getProtocol(), "http") && !Intrinsics.areEqual(url.getProtocol(), "https")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (url.getUserInfo() != null || url.getRef() != null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Once the connection exists, the finally block disconnects it and wipes the content
            // key on every exit path.
            HttpURLConnection httpURLConnection = (HttpURLConnection) endpoint.connectionOpener.invoke(url);
            boolean qrAction = PrefsReader.startsWith(doAction, "auth_qr_");
            try {
                // The connection is handed to loginParams for the length of the request; the
                // finally block clears it again, but only if loginParams still holds this same
                // connection.
                if (loginParams != null) {
                    loginParams.setConnection(httpURLConnection);
                }
                // Redirects are not followed, so a redirect reply is read as it is and must itself
                // carry a valid envelope.
                httpURLConnection.setRequestMethod("POST");
                // Without loginParams, fixed timeouts of 10 s to connect and 15 s to read apply;
                // with it, nextTimeoutMs is asked with 6000 and 8000.
                httpURLConnection.setConnectTimeout(
                        loginParams != null
                                ? loginParams.nextTimeoutMs(6000)
                                : 10000);
                httpURLConnection.setReadTimeout(
                        loginParams != null
                                ? loginParams.nextTimeoutMs(8000)
                                : 15000);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setInstanceFollowRedirects(false);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Accept", "application/json");
                // Uploads raise the read timeout to 60 s and use chunked streaming in 65536-byte
                // chunks, since the sealed body length is not computed in advance.
                if (file != null) {
                    httpURLConnection.setReadTimeout(60000);
                    String boundary = "rg-" + rid;
                    httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    httpURLConnection.setChunkedStreamingMode(65536);
                    // Upload key: HMAC extract with the request id, then one HMAC expand block.
                    byte[] uploadSalt = rid.getBytes(charset);
                    byte[] uploadInfo = "rg-http-v1-upload".getBytes(charset);
                    Mac uploadMac = Mac.getInstance("HmacSHA256");
                    uploadMac.init(new SecretKeySpec(uploadSalt, "HmacSHA256"));
                    byte[] uploadPrk = uploadMac.doFinal(contentKey);
                    byte[] uploadExpandInput = ByteArrayUtils.concat(uploadInfo, new byte[]{1});
                    Mac uploadExpandMac = Mac.getInstance("HmacSHA256");
                    uploadExpandMac.init(new SecretKeySpec(uploadPrk, "HmacSHA256"));
                    // uploadKey depends on the content key, the rid and its own label, so it
                    // differs from the response key; it is wiped once the body is written or
                    // writing fails.
                    byte[] uploadKey = uploadExpandMac.doFinal(uploadExpandInput);
                    try {
                        OutputStream rawOutput = httpURLConnection.getOutputStream();
                        // The connection stream is wrapped only when it is not already a
                        // BufferedOutputStream.
                        BufferedOutputStream bufferedOutputStream = rawOutput instanceof BufferedOutputStream
                                ? (BufferedOutputStream) rawOutput
                                : new BufferedOutputStream(rawOutput, 8192);
                        try {
                            // The first part carries the envelope JSON; the second part, named
                            // file, holds newline-delimited sealed records instead of the raw file
                            // bytes.
                            writeUtf8(bufferedOutputStream, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"envelope\"\r\nContent-Type: application/json\r\n\r\n" + envelope + "\r\n");
                            writeUtf8(bufferedOutputStream, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sealed.bin\"\r\nContent-Type: application/x-ndjson\r\n\r\n");
                            // Counter shared with writeUploadChunk: each record takes the current
                            // value and then increments it, so seq runs 0, 1, 2 and so on.
                            IntRef sequence = new IntRef();
                            FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                byte[] readBuffer = new byte[65536];
                                long sent = 0L;
                                // Example: a 150000-byte file read in full 65536-byte reads yields
                                // records seq 0, 1 and 2 holding 65536, 65536 and 18928 bytes,
                                // then the empty final record with seq 3.
                                while (true) {
                                    int read = fileInputStream.read(readBuffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    // Copying trims the buffer to the bytes actually read, so a
                                    // short last read seals no leftover bytes from the previous
                                    // chunk.
                                    byte[] chunk = Arrays.copyOf(readBuffer, read);
                                    writeUploadChunk(endpoint, uploadKey, rid, sequence, bufferedOutputStream, chunk, false);
                                    sent += read;
                                    // Progress reports the running total of bytes read against the
                                    // file length, once per chunk.
                                    onProgress.invoke(sent, file.length());
                                }
                            } catch (Throwable th) {
                                StdlibHelpers.closeFinally(fileInputStream, th);
                                throw th;
                            }
                            fileInputStream.close();
                            // A separate empty record flagged final closes the stream, even when
                            // the last data chunk was full, so the end of the data is itself
                            // sealed.
                            writeUploadChunk(endpoint, uploadKey, rid, sequence, bufferedOutputStream, new byte[0], true);
                            writeUtf8(bufferedOutputStream, "\r\n--" + boundary + "--\r\n");
                        } catch (Throwable th) {
                            StdlibHelpers.closeFinally(bufferedOutputStream, th);
                            throw th;
                        }
                        // Closing the buffered stream flushes the whole multipart body to the
                        // connection.
                        bufferedOutputStream.close();
                    } finally {
                        ByteArrayUtils.wipe(uploadKey);
                    }
                } else {
                    // A request without a file sends the envelope JSON as the body, with a fixed
                    // length equal to its UTF-8 byte count.
                    httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    String envelopeText = envelope.toString();
                    byte[] body = envelopeText.getBytes(charset);
                    httpURLConnection.setFixedLengthStreamingMode(body.length);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    try {
                        outputStream.write(body);
                    } catch (Throwable th) {
                        StdlibHelpers.closeFinally(outputStream, th);
                        throw th;
                    }
                    outputStream.close();
                }
                if (loginParams != null) {
                    loginParams.checkBudget();
                }
                // With loginParams the read timeout is set again before the reply is read,
                // replacing both the default and the 60 s upload value.
                if (loginParams != null) {
                    httpURLConnection.setReadTimeout(loginParams.nextTimeoutMs(8000));
                }
                int responseCode = httpURLConnection.getResponseCode();
                // Status 400 and above read the error stream, which may be null; a reply with no
                // body ends in ApiException with SERVICE_UNAVAILABLE.
                InputStream responseStream = responseCode < 400 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
                String responseText = null;
                if (responseStream != null) {
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] readBuffer = new byte[8192];
                        while (true) {
                            if (loginParams != null) {
                                loginParams.checkBudget();
                            }
                            int read = responseStream.read(readBuffer);
                            if (read == -1) {
                                break;
                            }
                            // A read fails once the buffered body would exceed 8388608 bytes (8
                            // MiB); example: with 8388000 bytes held, a further read of 8192
                            // throws.
                            if (byteArrayOutputStream.size() + read <= 8388608) {
                                byteArrayOutputStream.write(readBuffer, 0, read);
                            } else {
                                throw new IllegalArgumentException("Response too large");
                            }
                        }
                        responseText = byteArrayOutputStream.toString("UTF-8");
                    } catch (Throwable th) {
                        StdlibHelpers.closeFinally(responseStream, th);
                        throw th;
                    }
                    responseStream.close();
                }
                if (responseText == null) {
                    throw new ApiException("SERVICE_UNAVAILABLE", 6, 0, null);
                }
                // The reply must echo transport, kid and rid; a mismatch in any of them rejects it
                // before any decryption.
                JSONObject response = new JSONObject(responseText);
                if (!Intrinsics.areEqual(response.optString("transport"), "rg-http-v1") || !Intrinsics.areEqual(response.getString("kid"), keyId) || !Intrinsics.areEqual(response.getString("rid"), rid)) {
                    throw new IllegalArgumentException("Untrusted response");
                }
                // The envelope status must equal the HTTP status, and only a single record with
                // seq 0 and final true is accepted.
                if (response.getInt("status") != responseCode || response.getInt("seq") != 0 || !response.getBoolean("final")) {
                    throw new IllegalArgumentException("Incomplete response");
                }
                // The content type comes from the envelope and is bound into the response AAD
                // below.
                String contentType = response.getString("type");
                // Response key: same derivation as the upload key, with its own label.
                byte[] responseSalt = rid.getBytes(charset);
                byte[] responseInfo = "rg-http-v1-response".getBytes(charset);
                Mac responseMac = Mac.getInstance("HmacSHA256");
                responseMac.init(new SecretKeySpec(responseSalt, "HmacSHA256"));
                byte[] responsePrk = responseMac.doFinal(contentKey);
                byte[] responseExpandInput = ByteArrayUtils.concat(responseInfo, new byte[]{1});
                Mac responseExpandMac = Mac.getInstance("HmacSHA256");
                responseExpandMac.init(new SecretKeySpec(responsePrk, "HmacSHA256"));
                // Same content key and rid as the upload key but a different info label, so the
                // two derived keys differ.
                byte[] responseKey = responseExpandMac.doFinal(responseExpandInput);
                byte[] responseIv = endpoint.decodeBase64Url(response.getString("iv"));
                byte[] responseTag = endpoint.decodeBase64Url(response.getString("tag"));
                // The server nonce must be 12 bytes and the tag 16; decodeBase64Url has already
                // rejected padded or non-URL-safe text.
                if (responseIv.length != 12 || responseTag.length != 16) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Ciphertext and tag are rejoined in the same order the request side split them:
                // ciphertext first, tag last.
                byte[] sealedResponse = ByteArrayUtils.concat(endpoint.decodeBase64Url(response.getString("ct")), responseTag);
                // Example: status 200 and type application/json give
                // rg-http-v1|kid|rid|response|200|0|1|application/json, so status, type and record
                // position must match what the server sealed.
                String responseAadText = "rg-http-v1|" + keyId + "|" + rid + "|response|" + responseCode + "|0|1|" + contentType;
                byte[] responseAad = responseAadText.getBytes(charset);
                // Mode 2 is the value of Cipher.DECRYPT_MODE.
                byte[] plainResponse = ErrorDialogs.aesGcmCrypt(2, responseKey, responseIv, responseAad, sealedResponse);
                String responseBody = new String(plainResponse, charset);
                // Only replies typed application/json are checked for an error code; other types
                // are returned unchanged.
                boolean jsonBody = Intrinsics.areEqual(contentType, "application/json");
                if (jsonBody) {
                    Object parsed;
                    // A JSON reply that does not parse becomes a failure result, errorObject is
                    // then null and the body is still returned.
                    try {
                        parsed = new JSONObject(responseBody);
                    } catch (Throwable th) {
                        parsed = ResultKt.createFailure(th);
                    }
                    JSONObject errorObject = (JSONObject) (parsed instanceof FailureResult ? null : parsed);
                    String errorCode = errorObject != null ? errorObject.optString("code") : null;
                    if (errorCode == null) {
                        errorCode = "";
                    }
                    // Example: code OK or a blank code passes, while {"code":"BAD","message":"m"}
                    // throws ApiException with BAD, m and the HTTP status.
                    if (!StringUtils.isBlank(errorCode) && !errorCode.equals("OK")) {
                        String errorMessage = errorObject != null ? errorObject.optString("message") : null;
                        throw new ApiException(errorCode, errorMessage == null ? "" : errorMessage, responseCode);
                    }
                }
                if (qrAction) {
                    String host = url.getHost();
                    Intrinsics.checkNotNullExpressionValue(host, "getHost(...)");
                }
                // The result carries the decrypted text, its content type and the HTTP status.
                return new ApiResponse(responseBody, contentType, responseCode);
            } catch (Exception error) {
                Exception failure = error;
                // If checkBudget throws here, its exception replaces the original error, so the
                // caller sees the budget failure instead.
                if (loginParams != null) {
                    try {
                        loginParams.checkBudget();
                    } catch (Exception budgetError) {
                        failure = budgetError;
                    }
                }
                if (qrAction) {
                    Intrinsics.checkNotNullExpressionValue(url.getHost(), "getHost(...)");
                    if (!(failure instanceof CancellationException)) {
                        ApiException apiError = failure instanceof ApiException ? (ApiException) failure : null;
                        if (apiError != null) {
                            String apiErrorCode = apiError.code;
                        }
                    }
                    classifyNetworkError(failure);
                }
                throw failure;
            } finally {
                // The check and the clear run under the loginParams lock and only when the field
                // still points at this connection, so a different connection stored there is left
                // alone.
                if (loginParams != null) {
                    synchronized (loginParams) {
                        if (loginParams.connection == httpURLConnection) {
                            loginParams.connection = null;
                        }
                    }
                }
                httpURLConnection.disconnect();
                // The content key is wiped on every exit path; the upload key was already wiped
                // after the body was written.
                ByteArrayUtils.wipe(contentKey);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Seals one file chunk under a fresh 12-byte nonce and writes it as a single JSON line with
     * seq, final, iv, ct and tag; the AAD binds the rid, the sequence number and the final flag to
     * each record, for example rg-http-v1|r|upload|2|0 for the third data record of rid r.
     */
    public static final void writeUploadChunk(
            ApiCaller endpoint,
            byte[] uploadMacKey,
            String rid,
            IntRef sequence,
            BufferedOutputStream output,
            byte[] data,
            boolean finalChunk)
            throws IOException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException,
                    JSONException {
        byte[] nonce = new byte[12];
        endpoint.random.nextBytes(nonce);
        // The AAD reads the counter before the increment below, so it always matches the seq field
        // of the same record.
        String aadText = "rg-http-v1|" + rid + "|upload|" + sequence.element + "|" + (finalChunk ? 1 : 0);
        Charset charsetForName = Charset.forName("UTF-8");
        byte[] aad = aadText.getBytes(charsetForName);
        byte[] sealedChunk = ErrorDialogs.aesGcmCrypt(1, uploadMacKey, nonce, aad, data);
        JSONObject chunkRecord = new JSONObject()
                .put("seq", sequence.element++)
                .put("final", finalChunk)
                .put("iv", endpoint.encodeBase64Url(nonce))
                .put(
                        "ct",
                        endpoint.encodeBase64Url(ByteArrayUtils.copyOfRange(sealedChunk, 0, sealedChunk.length - 16)))
                .put(
                        "tag",
                        endpoint.encodeBase64Url(
                                ByteArrayUtils.copyOfRange(sealedChunk, sealedChunk.length - 16, sealedChunk.length)));
        // Each record ends with a newline, which gives the newline-delimited stream that the
        // multipart part declares.
        writeUtf8(output, chunkRecord.toString() + "\n");
    }

    /**
     * Any character outside the URL-safe alphabet, including = padding, + and /, is rejected
     * before decoding; an empty string passes and yields zero bytes. Flags 11 are URL_SAFE,
     * NO_WRAP and NO_PADDING.
     */
    public final byte[] decodeBase64Url(String value) {
        Pattern pattern = Pattern.compile("[A-Za-z0-9_-]*");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        if (!pattern.matcher(value).matches()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        byte[] decoded = Base64.decode(value, 11);
        Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
        return decoded;
    }

    /**
     * Flags 11 (URL_SAFE | NO_WRAP | NO_PADDING) give unpadded, single-line URL-safe text, the
     * only form decodeBase64Url accepts.
     */
    public final String encodeBase64Url(byte[] bytes) {
        String encoded = Base64.encodeToString(bytes, 11);
        Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(...)");
        return encoded;
    }

    /**
     * Writes the UTF-8 bytes without flushing; the caller's close does the flush.
     */
    public static final void writeUtf8(BufferedOutputStream output, String value) throws IOException {
        Charset charsetForName = Charset.forName("UTF-8");
        byte[] bytes = value.getBytes(charsetForName);
        output.write(bytes);
    }

    /**
     * Returns at once for ApiException and CancellationException; otherwise it builds a sequence
     * from the error with ItemSequences.generate, maps each element through a mapper, joins the
     * results with single spaces and looks for the first pattern contained in that text.
     */
    public static void classifyNetworkError(Exception error) throws IOException {
        if (error instanceof ApiException) {
            return;
        }
        if (error instanceof CancellationException) {
            return;
        }
        ItemSequence causes = ItemSequences.generate(new ValueMapper(6), error);
        MappedSequence messages = ItemSequences.map(
                causes instanceof TakeableSequence ? ((TakeableSequence) causes).take() : new WrappedSequence(causes),
                new ValueMapper(7));
        StringBuilder builder = new StringBuilder();
        builder.append("");
        Iterator messageIterator = messages.source.iterator();
        int count = 0;
        while (messageIterator.hasNext()) {
            Object message = messages.transform.invoke(messageIterator.next());
            if (++count > 1) {
                builder.append(" ");
            }
            StdlibHelpers.appendElement(builder, message, null);
        }
        builder.append("");
        String text = builder.toString();
        // Order matters because the first contained key wins; for example, text containing both
        // broken pipe and timed out maps to BROKEN_PIPE.
        Pair2[] patterns = new Pair2[]{
                new Pair2("econnreset", "CONNECTION_RESET"),
                new Pair2("connection reset", "CONNECTION_RESET"),
                new Pair2("epipe", "BROKEN_PIPE"),
                new Pair2("broken pipe", "BROKEN_PIPE"),
                new Pair2("socket closed", "SOCKET_CLOSED"),
                new Pair2("socket is closed", "SOCKET_CLOSED"),
                new Pair2("enetunreach", "NETWORK_UNREACHABLE"),
                new Pair2("network is unreachable", "NETWORK_UNREACHABLE"),
                new Pair2("ehostunreach", "HOST_UNREACHABLE"),
                new Pair2("no route", "NO_ROUTE"),
                new Pair2("enodev", "NO_SUCH_DEVICE"),
                new Pair2("ebadf", "BAD_FILE_DESCRIPTOR"),
                new Pair2("econnaborted", "CONNECTION_ABORTED"),
                new Pair2("connection abort", "CONNECTION_ABORTED"),
                new Pair2("econnrefused", "CONNECTION_REFUSED"),
                new Pair2("connection refused", "CONNECTION_REFUSED"),
                new Pair2("eperm", "PERMISSION_DENIED"),
                new Pair2("eacces", "PERMISSION_DENIED"),
                new Pair2("permission denied", "PERMISSION_DENIED"),
                new Pair2("timed out", "TIMEOUT"),
                new Pair2("budget exhausted", "TIMEOUT")};
        Iterator patternIterator = ArrayCollections.asList(patterns).iterator();
        Pair2 match = null;
        while (patternIterator.hasNext()) {
            Pair2 candidate = (Pair2) patternIterator.next();
            if (StringUtils.contains(text, (CharSequence) candidate.first, false)) {
                match = candidate;
                break;
            }
        }
        if (match != null) {
            // The matched reason is not used further.
            String reason = (String) match.second;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
