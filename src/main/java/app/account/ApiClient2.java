/*
 * Sends one sealed request to an HTTP API and opens the sealed reply. The constructor loads an RSA
 * public key and its kid from a packaged JSON asset, and refuses the key unless its SHA-256
 * fingerprint matches a fixed value. For each call, sendRequest draws a fresh request id, 32-byte
 * key and 12-byte IV, then seals a JSON payload with AuthUtils.aesGcmCrypt under authenticated
 * data that binds kid, rid and timestamp. It wraps the key with RSA-OAEP and posts the envelope
 * either as JSON or, for a file upload, as a multipart body whose file part is a stream of
 * separately sealed NDJSON chunks. The reply must echo transport, kid and rid, and it is opened
 * under a key derived by HMAC from the same random key and rid, so that key stays in memory until
 * the finally block zeroes it.
 */
package app.account;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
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

import app.net.LambdaFunction;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ApiClient2 {
    /**
     * Written into the envelope and matched against the response's transport field; the AAD
     * strings and key-derivation contexts spell the same text as separate literals, so changing
     * this constant alone leaves them unchanged.
     */
    private static final String TRANSPORT = "rg-http-v1";
    /**
     * Turns a URL into the HttpURLConnection used by sendRequest; each request gets its own
     * connection from it, which the finally block disconnects.
     */
    public final LambdaFunction opener;
    /**
     * Key identifier read from the asset; it goes into the envelope and both AAD strings, and the
     * response must return it unchanged.
     */
    public final String kid;
    public final PublicKey publicKey;
    /**
     * Supplies every per-request secret: the rid bytes, the 32-byte key, the request IV and each
     * upload chunk IV.
     */
    public final SecureRandom random = new SecureRandom();

    /**
     * Any failure here, such as a missing asset, bad JSON, a fingerprint mismatch or an invalid
     * key, leaves the client unconstructed; checked exceptions are rethrown undeclared through
     * sneakyThrow.
     */
    public ApiClient2(Context context) {
        try {
            this.opener = new LambdaFunction(3);
            InputStream open = context.getAssets().open("client_auth_public_key.json");
            Charset charset = StandardCharsets.UTF_8;
            String readText;
            // Reads the whole asset as UTF-8 into one string in 8192-char blocks; closing the
            // reader also closes the asset stream.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(open, charset), 8192)) {
                StringBuilder text = new StringBuilder();
                char[] chars = new char[8192];
                int count;
                while ((count = br.read(chars)) != -1) {
                    text.append(chars, 0, count);
                }
                readText = text.toString();
            }
            JSONObject json = new JSONObject(readText);
            this.kid = json.getString("kid");
            String pem = json.getString("public_key_pem");
            // Strip the PEM armor lines and all whitespace
            Pattern armor = Pattern.compile("-----[^-]+-----|\\s");
            // For example "-----BEGIN X-----\nAB\nCD\n-----END X-----" becomes "ABCD", leaving
            // only the base64 body.
            String body = armor.matcher(pem).replaceAll("");
            // Flag 0 is Base64.DEFAULT, the standard alphabet with padding; these DER bytes are
            // both hashed and handed to X509EncodedKeySpec, so the fingerprint covers exactly the
            // key that is used.
            byte[] der = Base64.decode(body, 0);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(der);
            LambdaFunction hexByte = new LambdaFunction(4);
            StringBuilder fingerprintBuilder = new StringBuilder();
            for (byte value : digest) {
                // The fingerprint is whatever hexByte returns for each of the 32 digest bytes,
                // joined in order; the comparison below needs that text to match the pinned value
                // exactly.
                fingerprintBuilder.append((CharSequence) hexByte.invoke(value));
            }
            String fingerprint = fingerprintBuilder.toString();
            // The packaged key must match the pinned SHA-256 fingerprint
            if (!"26105188a1096b36265b344cd4d504777d9aa5621efd7956dc6878a1c9e25465".equals(fingerprint)) {
                throw new IllegalArgumentException("Untrusted packaged key");
            }
            // Runs only after the fingerprint check, so a replaced asset is rejected before any
            // key object is built.
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey generatePublic = kf.generatePublic(new X509EncodedKeySpec(der));
            this.publicKey = generatePublic;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The defaults bits replace arguments with fixed values: 8 gives an empty token, 16 gives
     * POST, 32 gives no file, 64 gives an empty name, 128 gives a progress
     * callback that ignores the counts, and 256 gives no cancel signal.
     */
    public static ApiResponse sendRequest(ApiClient2 client, String base, String action, JSONObject parameters, String token, String requestMethod, File file, String name, Function2 progressReporter, QrRequestBudget cancelSignal, int defaults) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, AuthException, JSONException {
        // Worked case: defaults = 24 (8|16) ignores token and requestMethod and sends an empty
        // access token with method POST, while file, name, progressReporter and cancelSignal are
        // used as passed.
        String accessToken = (defaults & 8) != 0 ? "" : token;
        String method = (defaults & 16) != 0 ? "POST" : requestMethod;
        File uploadFile = (defaults & 32) != 0 ? null : file;
        String filename = (defaults & 64) != 0 ? "" : name;
        Function2 progress = (defaults & 128) != 0 ? (Function2) (read, total) -> kotlin.Unit.INSTANCE : progressReporter;
        QrRequestBudget cancel = (defaults & 256) != 0 ? null : cancelSignal;
        String kidToSend = client.kid;
        // Only GET and POST are accepted, yet the connection itself always uses POST; this method
        // value travels only inside the sealed payload.
        if (!method.equals("GET") && !method.equals("POST")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (cancel != null) {
            // Checked before any random bytes or crypto work, so a call whose signal is already
            // spent fails at once.
            cancel.ensureActive();
        }
        // The rid ties together the request AAD, the upload boundary, the HMAC key for both
        // derived keys and the response check.
        byte[] ridBytes = new byte[16];
        client.random.nextBytes(ridBytes);
        LambdaFunction hexByte = new LambdaFunction(5);
        StringBuilder ridBuilder = new StringBuilder();
        for (byte value : ridBytes) {
            ridBuilder.append((CharSequence) hexByte.invoke(value));
        }
        String rid = ridBuilder.toString();
        // Whole seconds since the epoch, e.g. 12345678 ms becomes 12345; the same value goes into
        // the AAD and the envelope's ts.
        long nowSec = System.currentTimeMillis() / 1000;
        byte[] aesKey = new byte[32];
        client.random.nextBytes(aesKey);
        byte[] requestIv = new byte[12];
        client.random.nextBytes(requestIv);
        // Rebuilding from toString gives a separate object, so adding do and auth_version never
        // changes the caller's JSONObject; these two keys overwrite any same-named keys the caller
        // supplied.
        JSONObject inner = new JSONObject(parameters.toString()).put("do", action).put("auth_version", "2");
        JSONObject payloadJson = new JSONObject().put("method", method).put("params", inner).put("access_token", accessToken);
        // An upload is valid only for support_upload and a file of 1 to 209715200 bytes; the
        // payload carries only its name and size, while its contents go in the sealed chunks.
        if (uploadFile != null) {
            if (!action.equals("support_upload")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            long length = uploadFile.length();
            if (length < 1L || length >= 209715201L) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            payloadJson.put("file", new JSONObject().put("name", filename).put("size", uploadFile.length()));
        }
        byte[] plain = payloadJson.toString().getBytes(StandardCharsets.UTF_8);
        // The limit counts the payload's UTF-8 bytes, so 65536 bytes pass and 65537 fail; the file
        // contents are not part of it.
        if (plain.length > 65536) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The receiver must rebuild this exact string, e.g.
        // "rg-http-v1|<kid>|<rid>|12345|request", to check the tag, so any change to kid, rid or
        // ts in the envelope makes opening fail.
        String aad = "rg-http-v1|" + kidToSend + "|" + rid + "|" + nowSec + "|request";
        byte[] aadBytes = aad.getBytes(StandardCharsets.UTF_8);
        // First argument 1 equals Cipher.ENCRYPT_MODE; the result is split below, with its last 16
        // bytes sent as tag and the rest as ct.
        byte[] ciphertextAndTag = AuthUtils.aesGcmCrypt(1, aesKey, requestIv, aadBytes, plain);
        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        // OAEP uses SHA-256 for both the main digest and MGF1, with the default empty label, so
        // the receiver must unwrap with the same parameters; only the 32-byte key is wrapped,
        // never the payload.
        rsaCipher.init(1, client.publicKey, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        JSONObject envelope = new JSONObject().put("transport", TRANSPORT).put("kid", kidToSend).put("rid", rid).put("ts", nowSec);
        // Binary fields use URL-safe base64 without padding or line breaks (flags 11), as
        // decodeBase64Url expects on the way back.
        envelope.put("ek", client.encodeBase64Url(rsaCipher.doFinal(aesKey)));
        envelope.put("iv", client.encodeBase64Url(requestIv));
        byte[] ciphertext = Arrays.copyOfRange(ciphertextAndTag, 0, ciphertextAndTag.length - 16);
        JSONObject headerJson = envelope.put("ct", client.encodeBase64Url(ciphertext));
        JSONObject sealedEnvelope = headerJson.put("tag", client.encodeBase64Url(Arrays.copyOfRange(ciphertextAndTag, ciphertextAndTag.length - 16, ciphertextAndTag.length)));
        // trimEnd removes every trailing slash, so a base ending in "//" still yields a single
        // slash before api; uploads go to client_upload.php and all other requests to user.ashx,
        // both with the same query.
        String requestUrl = StringsKt.trimEnd(base, new char[]{'/'}) + (uploadFile == null ? "/api/user.ashx" : "/api/client_upload.php") + "?do=client_secure&auth_version=2";
        URL url = new URL(requestUrl);
        // Only http and https URLs with no user info and no fragment reach the opener.
        if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (url.getUserInfo() != null || url.getRef() != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        HttpURLConnection conn = (HttpURLConnection) client.opener.invoke(url);
        boolean qr = action.startsWith("auth_qr_");
        try {
            if (cancel != null) {
                // Attaching lets the cancel signal reach this connection while it is in use; the
                // finally block detaches it again.
                cancel.attach(conn);
            }
            conn.setRequestMethod("POST");
            // With a cancel signal, the 6 s and 8 s budgets go through remainingMillis. Without one,
            // fixed 10 s and 15 s timeouts apply.
            conn.setConnectTimeout(cancel != null ? cancel.remainingMillis(6000) : 10000);
            conn.setReadTimeout(cancel != null ? cancel.remainingMillis(8000) : 15000);
            conn.setUseCaches(false);
            // Redirects are not followed; a 3xx reply is read like any code below 400 and must
            // then pass the envelope checks.
            conn.setInstanceFollowRedirects(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept", "application/json");
            if (uploadFile != null) {
                // Uploads replace the read timeout with 60 s; with a cancel signal it is set again
                // from the budget after the body is sent, so 60 s stays in force only without one.
                conn.setReadTimeout(60000);
                String boundary = "rg-" + rid;
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // The multipart body's length is not known in advance, so it streams in 64 KiB
                // chunks instead of a fixed length.
                conn.setChunkedStreamingMode(65536);
                // Upload key: HMAC extract keyed by the rid, then a single expand block
                byte[] ridKeyBytes = rid.getBytes(StandardCharsets.UTF_8);
                byte[] uploadContext = "rg-http-v1-upload".getBytes(StandardCharsets.UTF_8);
                Mac exchange = Mac.getInstance("HmacSHA256");
                exchange.init(new SecretKeySpec(ridKeyBytes, "HmacSHA256"));
                // Extract step: HMAC-SHA256 keyed by the rid over the request key gives a 32-byte
                // secret that the receiver can also compute once it has unwrapped ek.
                byte[] uploadSecret = exchange.doFinal(aesKey);
                byte[] uploadInfo = Arrays.copyOf(uploadContext, uploadContext.length + 1);
                // The info is the context bytes plus a trailing byte 1; one HMAC over it gives the
                // 32-byte upload key.
                uploadInfo[uploadContext.length] = 1;
                Mac expand = Mac.getInstance("HmacSHA256");
                expand.init(new SecretKeySpec(uploadSecret, "HmacSHA256"));
                byte[] uploadKey = expand.doFinal(uploadInfo);
                try {
                    OutputStream rawOutput = conn.getOutputStream();
                    // Closing this stream at the end of the block completes the chunked body,
                    // which must happen before getResponseCode reads the reply.
                    try (BufferedOutputStream outputStream = rawOutput instanceof BufferedOutputStream ? (BufferedOutputStream) rawOutput : new BufferedOutputStream(rawOutput, 8192)) {
                        // The envelope part comes first, ahead of the sealed chunks that follow
                        // it.
                        writeUtf8(outputStream, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"envelope\"\r\nContent-Type: application/json\r\n\r\n" + sealedEnvelope + "\r\n");
                        writeUtf8(outputStream, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sealed.bin\"\r\nContent-Type: application/x-ndjson\r\n\r\n");
                        // Chunk sequence counter, starting at 0 and advanced by writeUploadChunk
                        // after each line.
                        Ref.IntRef state = new Ref.IntRef();
                        try (FileInputStream fileInputStream = new FileInputStream(uploadFile)) {
                            byte[] buffer = new byte[65536];
                            long totalRead = 0L;
                            int len;
                            while ((len = fileInputStream.read(buffer)) >= 0) {
                                // Copying exactly len bytes keeps a short read from sealing stale
                                // buffer bytes; e.g. a 100000-byte file gives chunks of 65536 and
                                // 34464 bytes as seq 0 and 1.
                                byte[] chunk = Arrays.copyOf(buffer, len);
                                writeUploadChunk(client, uploadKey, rid, state, outputStream, chunk, false);
                                totalRead += len;
                                // Reports bytes read so far against the file length, e.g. (65536,
                                // 100000) and then (100000, 100000).
                                progress.invoke(totalRead, uploadFile.length());
                            }
                        }
                        byte[] emptyChunk = new byte[0];
                        // An empty chunk flagged final always ends the stream, as seq 2 in the
                        // example above.
                        writeUploadChunk(client, uploadKey, rid, state, outputStream, emptyChunk, true);
                        writeUtf8(outputStream, "\r\n--" + boundary + "--\r\n");
                    }
                } finally {
                    // Zeroes the upload key once the body is written, whether or not writing
                    // succeeded.
                    Arrays.fill(uploadKey, (byte) 0);
                }
            } else {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                String requestEnvelope = sealedEnvelope.toString();
                byte[] requestEnvelopeBytes = requestEnvelope.getBytes(StandardCharsets.UTF_8);
                // The fixed length is the count of UTF-8 bytes, not the string's char count.
                conn.setFixedLengthStreamingMode(requestEnvelopeBytes.length);
                try (OutputStream outputStream = conn.getOutputStream()) {
                    outputStream.write(requestEnvelopeBytes);
                }
            }
            // Checked again once the body is sent; the read timeout is then taken from the budget
            // again, so time spent sending counts against it.
            if (cancel != null) {
                cancel.ensureActive();
            }
            if (cancel != null) {
                conn.setReadTimeout(cancel.remainingMillis(8000));
            }
            int responseCode = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null; in that
            // case the call fails with SERVICE_UNAVAILABLE.
            InputStream responseStream = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (responseStream == null) {
                throw new AuthException("SERVICE_UNAVAILABLE", 6, 0, null);
            }
            String responseBody;
            try (InputStream inputStream = responseStream) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                while (true) {
                    // Checked before each 8192-byte read, so a cancelled call stops between
                    // blocks.
                    if (cancel != null) {
                        cancel.ensureActive();
                    }
                    int n = inputStream.read(buf);
                    if (n == -1) {
                        break;
                    }
                    // The body may reach exactly 8388608 bytes; any read that would pass that
                    // limit fails the call.
                    if (baos.size() + n > 8388608) {
                        throw new IllegalArgumentException("Response too large");
                    }
                    baos.write(buf, 0, n);
                }
                responseBody = baos.toString("UTF-8");
            }
            JSONObject response = new JSONObject(responseBody);
            // A missing transport reads as an empty string and fails the match; a missing kid or
            // rid makes getString throw JSONException.
            if (!TRANSPORT.equals(response.optString("transport"))
                    || !kidToSend.equals(response.getString("kid"))
                    || !rid.equals(response.getString("rid"))) {
                throw new IllegalArgumentException("Untrusted response");
            }
            // The reply must be one final segment with seq 0 whose status equals the HTTP code,
            // e.g. status 200 on an HTTP 200.
            if (response.getInt("status") != responseCode || response.getInt("seq") != 0 || !response.getBoolean("final")) {
                throw new IllegalArgumentException("Incomplete response");
            }
            String type = response.getString("type");
            Charset charset = StandardCharsets.UTF_8;
            // Response key: same derivation as the upload key with its own context
            byte[] ridKey = rid.getBytes(charset);
            byte[] responseContext = "rg-http-v1-response".getBytes(charset);
            Mac responseExtract = Mac.getInstance("HmacSHA256");
            responseExtract.init(new SecretKeySpec(ridKey, "HmacSHA256"));
            // Same extract and expand steps as the upload key, but with a different context
            // string, so the response key differs from the upload key.
            byte[] responseSecret = responseExtract.doFinal(aesKey);
            byte[] responseInfo = Arrays.copyOf(responseContext, responseContext.length + 1);
            responseInfo[responseContext.length] = 1;
            Mac responseExpand = Mac.getInstance("HmacSHA256");
            responseExpand.init(new SecretKeySpec(responseSecret, "HmacSHA256"));
            byte[] responseKey = responseExpand.doFinal(responseInfo);
            byte[] responseIv = client.decodeBase64Url(response.getString("iv"));
            byte[] responseTag = client.decodeBase64Url(response.getString("tag"));
            // IV must be 12 bytes and tag 16 bytes; ct is not length-checked.
            if (responseIv.length != 12 || responseTag.length != 16) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            byte[] responseCiphertext = client.decodeBase64Url(response.getString("ct"));
            // Rejoins ciphertext then tag into one array, the reverse of how the request output
            // was split.
            byte[] sealedResponse = Arrays.copyOf(responseCiphertext, responseCiphertext.length + responseTag.length);
            System.arraycopy(responseTag, 0, sealedResponse, responseCiphertext.length, responseTag.length);
            // With code 200 and type application/json this reads
            // "rg-http-v1|<kid>|<rid>|response|200|0|1|application/json", where 0 and 1 repeat the
            // seq and final values checked above.
            byte[] responseAad = ("rg-http-v1|" + kidToSend + "|" + rid + "|response|" + responseCode + "|0|1|" + type).getBytes(charset);
            // First argument 2 equals Cipher.DECRYPT_MODE; an altered field or a wrong key makes
            // this call throw.
            byte[] opened = AuthUtils.aesGcmCrypt(2, responseKey, responseIv, responseAad, sealedResponse);
            String text = new String(opened, charset);
            // For JSON replies, any code other than blank or OK becomes an AuthException carrying
            // the message and HTTP code; text that does not parse as a JSON object is returned as
            // is, and so are replies of any other type.
            if ("application/json".equals(type)) {
                JSONObject result;
                try {
                    result = new JSONObject(text);
                } catch (Throwable ignored) {
                    result = null;
                }
                String code = result != null ? result.optString("code") : null;
                if (code == null) {
                    code = "";
                }
                if (!StringsKt.isBlank(code) && !code.equals("OK")) {
                    String message = result != null ? result.optString("message") : null;
                    throw new AuthException(code, message == null ? "" : message, responseCode);
                }
            }
            if (qr) {
                url.getHost();
            }
            // Returns the opened text with its declared type and the HTTP code.
            return new ApiResponse(text, type, responseCode);
        } catch (Exception cause) {
            if (cancel != null) {
                // Runs the cancel signal's check before the original failure is rethrown.
                cancel.ensureActive();
            }
            if (qr) {
                url.getHost();
                if (!(cause instanceof CancellationException)) {
                    AuthException apiException = cause instanceof AuthException ? (AuthException) cause : null;
                    if (apiException != null) {
                        String apiExceptionCode = apiException.code;
                    }
                }
                classifyFailure(cause);
            }
            throw cause;
        } finally {
            if (cancel != null) {
                // Cleared under the signal's lock and only while it still holds this connection,
                // so a different connection stored there is left alone.
                synchronized (cancel) {
                    if (cancel.connection == conn) {
                        cancel.connection = null;
                    }
                }
            }
            conn.disconnect();
            // The request key is needed until the response key has been derived, so it is zeroed
            // only here, after success or failure.
            Arrays.fill(aesKey, (byte) 0);
        }
    }

    /** Seals one chunk of the upload and writes it as a single NDJSON line. */
    public static final void writeUploadChunk(ApiClient2 client, byte[] key, String rid, Ref.IntRef sequence, BufferedOutputStream out, byte[] chunk, boolean last) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Each chunk gets its own random 12-byte IV under the shared upload key.
        byte[] iv = new byte[12];
        client.random.nextBytes(iv);
        // For example, the first chunk of a two-chunk file uses "rg-http-v1|<rid>|upload|0|0" and
        // the empty closing chunk uses "rg-http-v1|<rid>|upload|2|1"; kid is not part of this
        // string.
        String aad = "rg-http-v1|" + rid + "|upload|" + sequence.element + "|" + (last ? 1 : 0);
        Charset charset = StandardCharsets.UTF_8;
        byte[] aadBytes = aad.getBytes(charset);
        byte[] ciphertextAndTag = AuthUtils.aesGcmCrypt(1, key, iv, aadBytes, chunk);
        // seq is written with the same value used in the AAD and then incremented, so the next
        // call seals with the next number.
        JSONObject message = new JSONObject().put("seq", sequence.element++).put("final", last).put("iv", client.encodeBase64Url(iv));
        message.put("ct", client.encodeBase64Url(Arrays.copyOfRange(ciphertextAndTag, 0, ciphertextAndTag.length - 16)));
        message.put("tag", client.encodeBase64Url(Arrays.copyOfRange(ciphertextAndTag, ciphertextAndTag.length - 16, ciphertextAndTag.length)));
        // One JSON object per line, ended by a newline, builds the NDJSON stream.
        String messageLine = message.toString() + "\n";
        writeUtf8(out, messageLine);
    }

    public static final void writeUtf8(BufferedOutputStream out, String value) throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        byte[] valueBytes = value.getBytes(charset);
        // Writes into the buffered stream without flushing; closing the stream pushes the bytes
        // out.
        out.write(valueBytes);
    }

    public final byte[] decodeBase64Url(String value) {
        // Only the URL-safe alphabet without padding is accepted, so input containing +, / or = is
        // rejected before decoding.
        if (!Pattern.compile("[A-Za-z0-9_-]*").matcher(value).matches()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Flags 11 combine URL_SAFE, NO_WRAP and NO_PADDING, the same set used for encoding.
        byte[] decode = Base64.decode(value, 11);
        return decode;
    }

    public final String encodeBase64Url(byte[] value) {
        // Flags 11: - and _ in place of + and /, no padding and no line breaks.
        String encodeToString = Base64.encodeToString(value, 11);
        return encodeToString;
    }

    /** Matches the text of a failure and its causes against known network error keywords. */
    public static void classifyFailure(Exception e) throws IOException {
        // AuthException and CancellationException return at once, before any text is built.
        if (e instanceof AuthException) {
            return;
        }
        if (e instanceof CancellationException) {
            return;
        }
        LambdaFunction next = new LambdaFunction(6);
        LambdaFunction describe = new LambdaFunction(7);
        StringBuilder builder = new StringBuilder();
        // Stop on a repeated cause so a cyclic chain cannot loop forever
        List<Object> seen = new ArrayList<>();
        int count = 0;
        for (Object cause = e; cause != null && !seen.contains(cause); cause = next.invoke(cause)) {
            seen.add(cause);
            Object description = describe.invoke(cause);
            if (++count > 1) {
                builder.append(" ");
            }
            builder.append(String.valueOf(description));
        }
        String text = builder.toString();
        String[][] mappings = {
                {"econnreset", "CONNECTION_RESET"},
                {"connection reset", "CONNECTION_RESET"},
                {"epipe", "BROKEN_PIPE"},
                {"broken pipe", "BROKEN_PIPE"},
                {"socket closed", "SOCKET_CLOSED"},
                {"socket is closed", "SOCKET_CLOSED"},
                {"enetunreach", "NETWORK_UNREACHABLE"},
                {"network is unreachable", "NETWORK_UNREACHABLE"},
                {"ehostunreach", "HOST_UNREACHABLE"},
                {"no route", "NO_ROUTE"},
                {"enodev", "NO_SUCH_DEVICE"},
                {"ebadf", "BAD_FILE_DESCRIPTOR"},
                {"econnaborted", "CONNECTION_ABORTED"},
                {"connection abort", "CONNECTION_ABORTED"},
                {"econnrefused", "CONNECTION_REFUSED"},
                {"connection refused", "CONNECTION_REFUSED"},
                {"eperm", "PERMISSION_DENIED"},
                {"eacces", "PERMISSION_DENIED"},
                {"permission denied", "PERMISSION_DENIED"},
                {"timed out", "TIMEOUT"},
                {"budget exhausted", "TIMEOUT"},
        };
        String[] match = null;
        // Entries are tried in array order and the first keyword contained in the text wins;
        // contains is case-sensitive, so only lowercase text matches these keywords.
        for (String[] mapping : mappings) {
            if (text.contains(mapping[0])) {
                match = mapping;
                break;
            }
        }
        if (match != null) {
            String code = match[1];
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
