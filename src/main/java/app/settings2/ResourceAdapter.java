/*
 * A multi-purpose adapter whose single untyped source field is cast differently by each method,
 * with kind choosing behaviour in the int constructor and in buildLoader. The Context constructor
 * clears app-id shared preferences when its no-backup marker file is missing. Other methods
 * correct interleaved codewords through a BufferProcessor, push WebView proxy overrides, set a
 * native ad's media scale type, create data fetchers, and forward results or errors to a
 * dispatcher. Each method assumes source already holds the type it casts to, so callers must pair
 * the constructor with the methods they use.
 */
package app.settings2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;

import androidx.emoji2.text.o_2;

import com.bumptech.glide.load.data.a_2;
import com.bumptech.glide.load.data.e_2;
import com.bumptech.glide.load.data.k_2;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.dp1;
import com.google.android.gms.internal.ads.gc1;
import com.google.android.gms.internal.ads.ka0;
import com.google.android.gms.internal.ads.qo;
import com.google.android.gms.internal.ads.tl0;
import com.google.android.gms.internal.ads.ua1;

import processing.BufferProcessor;

import app.ipc.ScaleTypeWrapper;
import app.ui.UiTask;

import data.ResponseData;

import logging.AdLog;

import proxy.HostConfig;
import proxy.HostRule;

import webview.FeatureFlag;
import webview.FeatureFlags;
import webview.WebViewFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;

import resolver.Resolver;

import loader.DataFetcherFactory;
import loader.ModelLoader;
import loader.ModelLoaderFactory;
import loader.ProxyLoader;
import loader.ResourceLoader;
import loader.ResourceType;
import loader.ScaleSupport;
import loader.VpnMonitor;

public final class ResourceAdapter implements Resolver, ua1, ModelLoaderFactory, DataFetcherFactory, ScaleSupport {
    /**
     * Kind 9 comes from the Context constructor. Kind 5 leaves source null. Kinds 6 and 7 pick
     * resource loaders in buildLoader.
     */
    public final int kind;
    /**
     * Its real type depends on how the instance was built, and methods cast it without checking,
     * so a wrong type throws ClassCastException.
     */
    public Object source;

    public ResourceAdapter(Context context) {
        this.kind = 9;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
        this.source = sharedPreferences;
        File noBackupFilesDir = context.getNoBackupFilesDir();
        // The marker sits in the no-backup directory, so after a restore it is absent while the
        // restored preferences may still hold old state.
        File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
        if (!file.exists()) {
            try {
                // Only a freshly created marker triggers the check. If createNewFile returns
                // false, the preferences are kept as they are.
                if (file.createNewFile()) {
                    boolean isEmpty;
                    synchronized (this) {
                        isEmpty = sharedPreferences.getAll().isEmpty();
                    }
                    if (!isEmpty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state");
                        synchronized (this) {
                            // commit writes synchronously, so the cleared state is on disk before
                            // the constructor returns.
                            sharedPreferences.edit().clear().commit();
                        }
                    }
                }
            } catch (IOException e) {
                // A failure to create the marker is logged only at debug level and leaves the
                // preferences untouched. The next construction tries again because the file still
                // does not exist.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Any kind other than 5 gets the BufferProcessor that processBytes relies on.
     */
    public ResourceAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                return;
            default:
                this.source = new BufferProcessor(28, coding.Defaults.value);
                return;
        }
    }

    public ResourceAdapter(int kind, Object obj) {
        this.kind = kind;
        this.source = obj;
    }

    @Override
    public ModelLoader buildLoader(VpnMonitor vpnMonitor) {
        // Kind 6 requires an AssetManager source and kind 7 a Resources source. Every other kind
        // yields a ProxyLoader wrapping this adapter.
        switch (this.kind) {
            case 6:
                return new ResourceLoader(0, (AssetManager) this.source, this);
            case 7:
                return new ResourceLoader((Resources) this.source, ResourceType.DEFAULT);
            default:
                return new ProxyLoader(this);
        }
    }

    @Override
    public Object getValue() {
        // Requires an o_2 source.
        return ((o_2) this.source).o;
    }

    public void processBytes(byte[] codewords, int offset, int dataCount, int errorCount, int mode) throws errors.DecodeException {
        // Mode 0 uses every byte; otherwise only the bytes whose index parity equals mode - 1.
        int[] values = new int[(dataCount + errorCount) / (mode == 0 ? 1 : 2)];
        for (int index = 0; index < dataCount + errorCount; index++) {
            if (mode == 0 || index % 2 == mode - 1) {
                values[index / (mode != 0 ? 2 : 1)] = codewords[index + offset] & 255;
            }
        }
        try {
            ((BufferProcessor) this.source).process(values, errorCount / (mode != 0 ? 2 : 1));
            // Only data positions are written back; corrected error bytes stay in values. In the
            // example above, indices 1 and 3 receive values[0] and values[1].
            for (int index = 0; index < dataCount; index++) {
                if (mode == 0 || index % 2 == mode - 1) {
                    codewords[index + offset] = (byte) values[index / (mode != 0 ? 2 : 1)];
                }
            }
        } catch (coding.CodecException e) {
            // A codec failure becomes the DecodeException built by create(), without passing on
            // the caught exception.
            throw errors.DecodeException.create();
        }
    }

    public void setProxyOverrides(HostConfig hostConfig, Executor callbackExecutor, UiTask callback) {
        FeatureFlag proxyOverrideFeatureFlag = FeatureFlags.PROXY_OVERRIDE;
        FeatureFlag proxyOverrideSecondaryFeatureFlag = FeatureFlags.PROXY_OVERRIDE_SECONDARY;
        // Each host rule becomes a pair of "*" and its host. The bypass list is passed as a plain
        // string array.
        List rules = Collections.unmodifiableList((ArrayList) hostConfig.rules);
        String[][] proxyRules = new String[rules.size()][2];
        for (int index = 0; index < rules.size(); ++index) {
            proxyRules[index][0] = "*";
            proxyRules[index][1] = ((HostRule) rules.get(index)).host;
        }
        String[] bypassRules = (String[]) Collections.unmodifiableList((ArrayList) hostConfig.bypassList).toArray(new String[0]);
        if (proxyOverrideFeatureFlag.isSupported()) {
            // The proxy controller is fetched once and cached in source. source must therefore be
            // null or a ProxyControllerBoundaryInterface.
            if (this.source == null) {
                this.source = WebViewFactory.instance.getProxyController();
            }
            ((ProxyControllerBoundaryInterface) this.source).setProxyOverride(proxyRules, bypassRules, callback, callbackExecutor);
        } else if (proxyOverrideFeatureFlag.isSupported() && proxyOverrideSecondaryFeatureFlag.isSupported()) {
            if (this.source == null) {
                this.source = WebViewFactory.instance.getProxyController();
            }
            ((ProxyControllerBoundaryInterface) this.source).setProxyOverride(proxyRules, bypassRules, callback, callbackExecutor, false);
        } else {
            // Without proxy override support, the call throws what FeatureFlags.unsupported()
            // returns, and the callback is never handed on.
            throw FeatureFlags.unsupported();
        }
    }

    /**
     * Requires a NativeAdView source. The method does nothing when its field p or the scale type
     * is null, and a RemoteException from p is only logged.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        qo mediaViewDelegate = ((NativeAdView) this.source).p;
        if (mediaViewDelegate != null && scaleType != null) {
            try {
                mediaViewDelegate.x3(new ScaleTypeWrapper(scaleType));
            } catch (RemoteException remoteException) {
                AdLog.debug("Unable to call setMediaViewImageScaleType on delegate", remoteException);
            }
        }
    }

    /**
     * Requires a ContentResolver source.
     */
    @Override
    public e_2 createUriFetcher(Uri uri) {
        return new a_2((ContentResolver) this.source, uri, 1);
    }

    /**
     * Uses the AssetManager argument rather than source, so it works whatever source holds.
     */
    @Override
    public e_2 createAssetFetcher(AssetManager assetManager, String path) {
        return new k_2(assetManager, path, 1);
    }

    /**
     * Passes the result, cast to ResponseData, to the ka0 source while holding the dispatcher's
     * lock, so it is serialised with the error path in x.
     */
    @Override
    public void t(Object result) {
        dp1 dispatcher = (ka0) this.source;
        ResponseData responseData = (ResponseData) result;
        synchronized (dispatcher) {
            dispatcher.P1(new tl0(21, responseData));
        }
    }

    /**
     * Only the error message reaches the dispatcher; a throwable without a message sends null.
     */
    @Override
    public void x(Throwable error) {
        String message = error.getMessage();
        dp1 dispatcher = (ka0) this.source;
        synchronized (dispatcher) {
            dispatcher.P1(new gc1(message, 7));
        }
    }
}
