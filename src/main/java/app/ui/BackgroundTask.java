/*
 * Runnable that carries one of three unrelated jobs, chosen by the constructor that built it. It
 * can load house-ad media and post the result to the view, report one server measurement and fire
 * a completion task when a shared counter reaches zero, or turn an e-mail request status into
 * toasts, a cooldown and button state. Each constructor stores its arguments in the shared Object
 * fields, and run() casts them back by mode. A constructor's assignments and its case's casts must
 * therefore agree, or the casts throw ClassCastException.
 */
package app.ui;

import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import app.actions.ActionTask;
import app.ads.EmailBindManager;
import app.ads.PromptType;
import app.ads.TlsMeasurement;
import app.ads.VpnStateHolder;
import kotlin.Result;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import org.galmevex.android.client.ui.HomeActivity;
import org.galmevex.android.client.ui.HouseAdMediaView;
import org.pelletix.android.client.R;

public final class BackgroundTask implements Runnable {
    // 0 loads house-ad media, 1 reports a server measurement, 2 handles an e-mail request result
    public final int mode;
    public final int requestId;
    /**
     * target, source, extra and view change meaning with mode; each constructor shows what it
     * stores in them.
     */
    public final Object target;
    public final Object source;
    public final Object extra;
    public final Object view;

    @Override
    public final void run() {
        Object media;
        int mode = this.mode;
        int requestId = this.requestId;
        Object view = this.view;
        Object extra = this.extra;
        Object source = this.source;
        Object target = this.target;
        switch (mode) {
            case 0:
                HouseAdMediaView houseAdMediaView = (HouseAdMediaView) target;
                Uri uri = (Uri) source;
                Asset asset = (Asset) view;
                Uri preferredUri = (Uri) extra;
                ExecutorService executorService = HouseAdMediaView.loadExecutor;
                Object result;
                try {
                    MediaCache mediaCache = houseAdMediaView.assetCache;
                    // getClass on a null cache throws NullPointerException inside the try, so a
                    // missing cache ends as a null result, not an escaped exception.
                    mediaCache.getClass();
                    Intrinsics.checkNotNullParameter(uri, "source");
                    // Without a preferred URI only uri is downloaded. Otherwise preferredUri is
                    // tried first and uri is retried only on IOException; other exceptions, and a
                    // failing retry, fall to the outer catch.
                    if (preferredUri == null) {
                        media = mediaCache.downloadMedia(uri, uri, asset);
                    } else {
                        try {
                            media = mediaCache.downloadMedia(uri, preferredUri, asset);
                        } catch (IOException e) {
                            media = mediaCache.downloadMedia(uri, uri, asset);
                        }
                    }
                    result = media;
                } catch (Throwable error) {
                    result = w7.d_2.e(error);
                }
                // Any Result.Failure becomes null, so the update gets either the downloaded asset
                // or null, along with the original asset, both URIs and requestId.
                if (result instanceof Result.Failure) {
                    result = null;
                }
                // Posting to the view runs the update on the view's UI thread, not on the loader
                // thread.
                houseAdMediaView.post(new MediaUpdateRunnable(this.requestId, houseAdMediaView, preferredUri, uri, (Asset) result, asset));
                return;
            case 1:
                ServerStatusCallback serverStatusCallback = (ServerStatusCallback) target;
                TlsMeasurement tlsMeasurement = (TlsMeasurement) source;
                AtomicInteger atomicInteger = (AtomicInteger) extra;
                ActionTask actionTask = (ActionTask) view;
                serverStatusCallback.u(requestId, tlsMeasurement.ok, tlsMeasurement.elapsedMs);
                // The counter is shared by a batch of these tasks, and only the call that takes it
                // from 1 to 0 invokes actionTask. For example, starting at 3, the first two calls
                // just report and the third also runs the task.
                if (atomicInteger.decrementAndGet() == 0) {
                    actionTask.c();
                    return;
                }
                return;
            default:
                Integer status = (Integer) target;
                HomeActivity homeActivity = (HomeActivity) source;
                Function0 emailActionCallback = (Function0) extra;
                Button button = (Button) view;
                // A null status means the request failed. A network-error toast is shown and the
                // button is enabled at full alpha so the user can try again.
                if (status == null) {
                    Toast.makeText(homeActivity, homeActivity.getString(R.string.error_network), 0).show();
                    button.setEnabled(true);
                    button.setAlpha(1.0f);
                    return;
                } else if (status.intValue() == 0) {
                    // Status 0 is success. It sets a cooldown of 30 for PromptType.EMAIL, keyed by
                    // requestId as text, shows a long toast and runs the callback. The button is
                    // left as the caller set it.
                    LinkedHashSet seenEmails = EmailBindManager.seenEmails;
                    String idText = String.valueOf(requestId);
                    VpnStateHolder.instance.getCooldownStore(homeActivity).setCooldown(PromptType.EMAIL, idText, (int) 30L);
                    Toast.makeText(homeActivity, homeActivity.getString(R.string.email_sent), 1).show();
                    emailActionCallback.invoke();
                    return;
                } else {
                    int code = status.intValue();
                    // Maps 404 to the account error, 500 to the send failure and any other nonzero
                    // code, such as 403, to the invalid message. The button is then re-enabled.
                    String message = code != 404 ? code != 500 ? homeActivity.getString(R.string.email_invalid) : homeActivity.getString(R.string.email_send_failed) : homeActivity.getString(R.string.email_account_error);
                    Intrinsics.checkNotNull(message);
                    Toast.makeText(homeActivity, message, 0).show();
                    button.setEnabled(true);
                    button.setAlpha(1.0f);
                    return;
                }
        }
    }

    /**
     * Mode 2: status goes in target, the activity in source, the callback in extra and the button
     * in view.
     */
    public BackgroundTask(Integer status, HomeActivity homeActivity, int requestId, Function0 callback, Button button) {
        this.mode = 2;
        this.target = status;
        this.source = homeActivity;
        this.requestId = requestId;
        this.extra = callback;
        this.view = button;
    }

    /**
     * Mode 0: the media view goes in target, uri in source, the asset in view and the preferred
     * URI, which may be null, in extra.
     */
    public BackgroundTask(HouseAdMediaView houseAdMediaView, Uri uri, Asset asset, Uri preferredUri, int requestId) {
        this.mode = 0;
        this.target = houseAdMediaView;
        this.source = uri;
        this.view = asset;
        this.extra = preferredUri;
        this.requestId = requestId;
    }

    /**
     * Mode 1: the status callback goes in target, the measurement in source, the shared counter in
     * extra and the completion task in view.
     */
    public BackgroundTask(ServerStatusCallback serverStatusCallback, int requestId, TlsMeasurement tlsMeasurement, AtomicInteger atomicInteger, ActionTask actionTask) {
        this.mode = 1;
        this.target = serverStatusCallback;
        this.requestId = requestId;
        this.source = tlsMeasurement;
        this.extra = atomicInteger;
        this.view = actionTask;
    }
}
