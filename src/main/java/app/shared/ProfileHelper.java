/*
 * Bundles many small callback and factory roles in one class, and `kind` picks a variant only in
 * createCollection. The main work is performRequest, which sends a GET or POST through
 * HttpURLConnection and wraps the reply in an HttpResponse. flattenHeaders turns the connection's
 * header map into HeaderPair entries for that response. The other methods are thin adapters: they
 * build a stream model loader, read registry entries and the clock, query module versions, point
 * media readers at an AssetFileDescriptor slice, and log install-result codes.
 */
package app.shared;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import callbacks.Callback;

import com.google.android.gms.internal.ads.ac_2;

import common.Cancelable;
import common.ConfigCollection;

import config.ConfigProvider;

import factory.InstanceFactory;

import headers.HeaderPair;

import http.HttpRequest;
import http.HttpResponse;

import iteration.IterableSource;

import keys.RegistryKey;

import loaders.StreamLoader;

import location.ModuleVersions;
import location.VersionSource;

import app.util.ObjectRegistry;

import media.MediaSourceProvider;

import model.LoaderRegistry;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.UrlModel;

import profile.DiagnosticsCallback;

import services.ServiceProvider;

import summary.SummaryProvider;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import org.pelletix.android.client.R;

public final class ProfileHelper implements ModelLoaderFactory, MediaSourceProvider, ConfigProvider, com.bumptech.glide.manager.f_2, IterableSource, DiagnosticsCallback, Cancelable, ServiceProvider, InstanceFactory, Callback, VersionSource, SummaryProvider {
    public static ProfileHelper primaryInstance;
    public static ProfileHelper secondaryInstance;
    // Selects which variant of the shared implementation this instance provides.
    public final int kind;

    public ProfileHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Merges the extra headers with the request's own headers. The request's headers are put
     * second, so they win on a shared name. Method 0 sends GET and method 1 sends POST. Any other
     * value throws IllegalStateException before any network traffic. The connection is left open
     * only when a response with a body is returned, because it is then passed to the ac_2 wrapper.
     * In every other path it is disconnected before returning or rethrowing.
     */
    public final HttpResponse performRequest(HttpRequest httpRequest, Map<String, String> map) throws IOException {
        int method = httpRequest.method;
        String urlString = httpRequest.url;
        HashMap hashMap = new HashMap();
        hashMap.putAll(map);
        hashMap.putAll(httpRequest.getHeaders());
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // Uses the process-wide default from HttpURLConnection.getFollowRedirects rather than
        // deciding per request.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // One timeout from retryPolicy covers both connecting and reading. With HttpURLConnection
        // a value of 0 means no limit.
        int timeout = httpRequest.retryPolicy.timeoutMs;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // Set once the open connection is handed to the response body stream.
        boolean handedOff = false;
        connection.setUseCaches(false);
        connection.setDoInput(true);
        "https".equals(url.getProtocol());
        HttpResponse response;
        try {
            // setRequestProperty replaces any earlier value for the same name, so each merged
            // header is sent exactly once.
            for (String name : (Set<String>) hashMap.keySet()) {
                connection.setRequestProperty(name, (String)hashMap.get(name));
            }
            if (method != 0) {
                if (method == 1) {
                    connection.setRequestMethod("POST");
                    byte[] body = httpRequest.getBody();
                    if (body != null) {
                        connection.setDoOutput(true);
                        // Reading request properties is only allowed before the connection opens,
                        // which is why this check comes before getOutputStream. A Content-Type
                        // supplied in the headers takes precedence over the request's default.
                        if (!connection.getRequestProperties().containsKey("Content-Type")) {
                            connection.setRequestProperty("Content-Type", httpRequest.getBodyContentType());
                        }
                        // Opening the output stream connects the request, so every header must
                        // already be set by this point.
                        OutputStream stream = new DataOutputStream(connection.getOutputStream());
                        stream.write(body);
                        stream.close();
                    }
                } else {
                    throw new IllegalStateException("Unknown method type.");
                }
            } else {
                connection.setRequestMethod("GET");
            }
            // HttpURLConnection returns -1 when the reply is not valid HTTP. That case becomes an
            // IOException below.
            int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // A body stream is returned unless the code is 1xx, 204 or 304. For example, 200 fails
            // `100 > 200` but passes `200 >= 200`, so it gets a body. 150 fails both halves of
            // that test, so it takes the no-body path.
            if (method != 4 && (100 > responseCode || responseCode >= 200) && responseCode != 204 && responseCode != 304) {
                handedOff = true;
                return new HttpResponse(responseCode, flattenHeaders(connection.getHeaderFields()), connection.getContentLength(), new ac_2(connection, 1));
            }
            // A response without a body gets content length -1 and a null stream, and its
            // connection is closed just after the try block.
            response = new HttpResponse(responseCode, flattenHeaders(connection.getHeaderFields()), -1, null);
        }
        catch (Throwable throwable) {
            // Any failure closes the connection here, including the IOException for a -1 code and
            // the unknown-method error, unless the connection was already given to the response.
            if (!handedOff) {
                connection.disconnect();
            }
            throw throwable;
        }
        connection.disconnect();
        return response;
    }

    /**
     * Expands each header name into one HeaderPair per value, keeping the order of values within a
     * name. HttpURLConnection files the status line under a null key, and that entry is skipped.
     * For example, {null:[HTTP/1.1 200 OK], Set-Cookie:[a, b]} gives (Set-Cookie, a) and
     * (Set-Cookie, b). The initial capacity is the number of names, which is a lower bound when no
     * key is null.
     */
    public static ArrayList flattenHeaders(Map<String, List<String>> headerFields) {
        ArrayList arrayList = new ArrayList<HeaderPair>(headerFields.size());
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (entry.getKey() == null) continue;
            for (String value : entry.getValue()) {
                arrayList.add(new HeaderPair(entry.getKey(), value));
            }
        }
        return arrayList;
    }

    /**
     * Throws NullPointerException for null. Any CharSequence is returned unchanged, and any other
     * object is returned as its toString text.
     */
    public static final CharSequence asCharSequence(Object value) {
        Objects.requireNonNull(value);
        if (value instanceof CharSequence) {
            return (CharSequence) value;
        }
        return value.toString();
    }
 
    @Override
    public final ModelLoader createLoader(LoaderRegistry registry) {
        // Asks the registry for a UrlModel-to-InputStream loader and wraps it in a StreamLoader.
        return new StreamLoader(registry.build(UrlModel.class, InputStream.class), 0);
    }
 
    @Override
    public final Iterable iterate(Object key) {
        // The key must be a RegistryKey, otherwise the cast throws ClassCastException. The result
        // is whatever ObjectRegistry.entries holds for that key.
        return (Iterable)ObjectRegistry.entries.get((RegistryKey)key);
    }
 
    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
 
    @Override
    public final int checkDynamiteVersion(Context context, boolean remote) {
        // AdLauncher.checkAvailability calls this first, with remote set to true, before falling
        // back to getDynamiteModuleVersion.
        return ModuleVersions.remoteVersion(context, remote);
    }
 
    @Override
    public final void setExtractorSource(MediaExtractor mediaExtractor, Object source) throws IOException {
        // The source must be an AssetFileDescriptor. Only its byte range, from the start offset
        // for length bytes, is read, because an asset descriptor can point into a larger packed
        // file.
        AssetFileDescriptor descriptor = (AssetFileDescriptor)source;
        mediaExtractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
    }
 
    @Override
    public final void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }
 
    @Override
    public final int getDynamiteModuleVersion(Context context) {
        // Local version of the module named in the call. checkAvailability uses it only when the
        // remote check returned 0.
        return ModuleVersions.localVersion(context, "com.google.android.gms.ads.dynamite");
    }
 
    @Override
    public final CharSequence getSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference)preference;
        return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.o.getString(R.string.not_set) : editTextPreference.getText();
    }
 
    /**
     * Maps the result code to its name and logs it. Codes 6, 7 and 8 are logged at error level
     * with the second argument as the throwable; all other codes at debug level. For example, code
     * 7 logs "RESULT_IO_EXCEPTION" through Log.e. Code 9 and any unlisted code log an empty
     * string. The second argument is cast only on the error path, so on the debug path it may be
     * any object.
     */
    @Override
    public final void onInstallResult(int code, Object throwable) {
        String string = "";
        switch (code) {
            case 1 -> {
                string = "RESULT_INSTALL_SUCCESS";
            }
            case 2 -> {
                string = "RESULT_ALREADY_INSTALLED";
            }
            case 3 -> {
                string = "RESULT_UNSUPPORTED_ART_VERSION";
            }
            case 4 -> {
                string = "RESULT_NOT_WRITABLE";
            }
            case 5 -> {
                string = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            }
            case 6 -> {
                string = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            }
            case 7 -> {
                string = "RESULT_IO_EXCEPTION";
            }
            case 8 -> {
                string = "RESULT_PARSE_EXCEPTION";
            }
            case 10 -> {
                string = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            }
            case 11 -> {
                string = "RESULT_DELETE_SKIP_FILE_SUCCESS";
            }
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", string);
        } else {
            Log.e("ProfileInstaller", string, (Throwable)throwable);
        }
    }
 
    @Override
    public final void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object source) {
        AssetFileDescriptor descriptor = (AssetFileDescriptor)source;
        mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
    }
 
    @Override
    public final Object createCollection() {
        // Kind 10 yields a ConfigCollection. Every other kind, such as the ProfileHelper(4) built
        // in AdLauncher.get, yields a ConcurrentSkipListMap, which keeps keys sorted and allows
        // concurrent access.
        return switch (this.kind) {
            case 10 -> new ConfigCollection();
            default -> new ConcurrentSkipListMap();
        };
    }
 
    @Override
    public final Object newList() {
        // Returns a fresh ArrayList on each call, so callers never share a list.
        return new ArrayList();
    }
}
