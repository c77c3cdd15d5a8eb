/*
 * Gathers unrelated adapter methods in one class, with `kind` affecting only the toString text.
 * launchOverlay either hands an overlay to the registry's intent launcher or builds an intent that
 * carries the parcel in a bundle. Other methods work out module availability from a VersionSource,
 * update a card drawable's padding and shadow insets, and build the per-priority scheduler config.
 * The rest rethrow errors, summarize a list preference, and point media readers at a ByteBuffer
 * through ByteBufferDataSource. HtmlTagHandler also uses an AdLauncher instance as the zero-width
 * marker span for its code tag.
 */
package app.shared;

import actions.ObjectAction;

import adclient.ClickHandler;
import adclient.OverlayCallbacks;

import adservices.AdRegistry;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import callbacks.Listener;

import cards.CardViewParams;

import cardview.CardMath;
import cardview.CardViewDelegate;
import cardview.RoundRectDrawable;

import com.bumptech.glide.manager.m_2;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.ef0;
import com.google.android.gms.internal.ads.fa0;
import com.google.android.gms.internal.ads.fm;
import com.google.android.gms.internal.ads.z0_2;
import com.google.android.gms.internal.play_billing.q3_2;

import common.Cancelable;

import consumers.ErrorConsumer;

import errors.ExceptionHandler;
import errors.UndeclaredException;

import factory.InstanceFactory;
import factory.Transform;

import failures.RuntimeWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import location.VersionSource;

import media.ByteBufferDataSource;
import media.MediaSourceProvider;

import org.pelletix.android.client.R;

import overlayinfo.OverlayConfig;

import scheduling.SchedulerConfig;
import scheduling.SchedulerFlag;
import scheduling.TransportPriorityConfig;

import summary.SummaryProvider;

import transport.Priority;
import transport.PriorityProvider;

import v4.ConfigBuilder;

public final class AdLauncher implements MediaSourceProvider, m_2, Cancelable, ExceptionHandler, ErrorConsumer, PriorityProvider, Transform, Listener, InstanceFactory, ObjectAction, SummaryProvider {
    public static AdLauncher primaryInstance;
    public static AdLauncher secondaryInstance;
    // Selects which variant of the shared implementation this instance provides.
    public final int kind;

    public AdLauncher(int kind) {
        this.kind = kind;
    }

    public AdLauncher(int[] values, ValueAnimator animator) {
        this.kind = 9;
    }

    /**
     * When y is 4 and q is null, no intent is built here. The p click handler and I's L() run
     * first, if present, and then the registry's intentLauncher receives the launch. Otherwise the
     * parcel goes into a one-entry Bundle, stored under the same key that names the intent extra.
     * The activity is then started with or without tracking, depending on the boolean that
     * settings.read returns for fm.Ve.
     */
    public static final void launchOverlay(Context context, AdOverlayInfoParcel adOverlayInfoParcel, boolean callOnOverlayOpened, ef0 ef) {
        if (adOverlayInfoParcel.y == 4 && adOverlayInfoParcel.q == null) {
            ClickHandler clickHandler = adOverlayInfoParcel.p;
            if (clickHandler != null) {
                clickHandler.onClick();
            }
            fa0 fa = adOverlayInfoParcel.I;
            if (fa != null) {
                fa.L();
            }
            Activity activity = adOverlayInfoParcel.r.h();
            OverlayConfig overlayConfig = adOverlayInfoParcel.o;
            // The Activity from r is used only when an overlay config exists, asks for an activity
            // context and the Activity is non-null. In every other case the caller's context is
            // used.
            Context launchContext = overlayConfig != null && overlayConfig.useActivityContext && activity != null ? activity : context;
            AdRegistry.instance.intentLauncher.launch(launchContext, overlayConfig, adOverlayInfoParcel.w, overlayConfig != null ? overlayConfig.payload : null, ef, adOverlayInfoParcel.E);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfoParcel.A.r);
        intent.putExtra("shouldCallOnOverlayOpened", callOnOverlayOpened);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel);
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        if (((Boolean)OverlayCallbacks.instance.settings.read(fm.Ve)).booleanValue()) {
            AdRegistry.instance.activityController.launchWithTracking(context, intent, ef, adOverlayInfoParcel.E);
            return;
        }
        AdRegistry.instance.activityController.launch(context, intent);
    }

    @Override
    public Object apply(Object object) {
        return ((q3_2)object).b();
    }

    /**
     * Empties the given List in place. Any other type fails with ClassCastException.
     */
    @Override
    public void clearList(Object object) {
        ((List)object).clear();
    }

    /**
     * All three fields start at 0. b gets the remote version; if that is nonzero, c becomes 1 and
     * the local version is never queried. Otherwise a gets the local version, and c becomes -1 if
     * it is nonzero or stays 0. For example, remote 0 and local 5 give a=5, b=0, c=-1.
     */
    public z0_2 checkAvailability(Context context, VersionSource versions) {
        z0_2 availability = new z0_2();
        availability.a = 0;
        availability.b = 0;
        availability.c = 0;
        int version = versions.checkDynamiteVersion(context, true);
        availability.b = version;
        if (version != 0) {
            availability.c = 1;
            return availability;
        }
        version = versions.getDynamiteModuleVersion(context);
        availability.a = version;
        if (version != 0) {
            availability.c = -1;
        }
        return availability;
    }

    /**
     * Stores the given elevation as the drawable's padding. Bounds are recomputed and the drawable
     * redrawn only when the padding or either inset flag actually changed, so repeated calls with
     * the same values do not invalidate. Without compat padding the shadow padding is zero. With
     * it, CardMath gives the horizontal and vertical insets, which are rounded up to whole pixels,
     * so 4.2 becomes 5.
     */
    public void applyCardRadius(CardViewParams CardViewParams, float elevation) {
        RoundRectDrawable roundRectDrawable = (RoundRectDrawable)CardViewParams.drawable;
        CardViewDelegate cardView = (CardViewDelegate)CardViewParams.cardView;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        if (elevation != roundRectDrawable.padding || roundRectDrawable.insetForPadding != useCompatPadding || roundRectDrawable.insetForRadius != preventCornerOverlap) {
            roundRectDrawable.padding = elevation;
            roundRectDrawable.insetForPadding = useCompatPadding;
            roundRectDrawable.insetForRadius = preventCornerOverlap;
            roundRectDrawable.updateBounds(null);
            roundRectDrawable.invalidateSelf();
        }
        if (!cardView.getUseCompatPadding()) {
            CardViewParams.setShadowPadding(0, 0, 0, 0);
            return;
        }
        roundRectDrawable = (RoundRectDrawable)CardViewParams.drawable;
        float padding = roundRectDrawable.padding;
        float radius = roundRectDrawable.radius;
        int horizontal = (int)Math.ceil(CardMath.horizontalPadding(padding, radius, cardView.getPreventCornerOverlap()));
        int vertical = (int)Math.ceil(CardMath.verticalPadding(padding, radius, cardView.getPreventCornerOverlap()));
        CardViewParams.setShadowPadding(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public void failWith(Object object) {
        // The message is read before a null throwable is replaced by a new NullPointerException.
        // This way RuntimeWrapper always gets a non-null cause, and in the null case a null
        // message.
        Throwable throwable = (Throwable)object;
        String message = throwable != null ? throwable.getMessage() : null;
        if (throwable == null) {
            throwable = new NullPointerException();
        }
        throw new RuntimeWrapper(message, throwable);
    }

    @Override
    public CharSequence getSummary(Preference preference) {
        ListPreference listPreference = (ListPreference)preference;
        CharSequence[] entries = listPreference.A;
        int index = listPreference.i(listPreference.C);
        if (TextUtils.isEmpty(index >= 0 && entries != null ? entries[index] : null)) {
            return listPreference.o.getString(R.string.not_set);
        }
        index = listPreference.i(listPreference.C);
        return index >= 0 && entries != null ? entries[index] : null;
    }

    @Override
    public Object get() {
        ProfileHelper profileHelper = new ProfileHelper(4);
        HashMap hashMap = new HashMap();
        Set flags = Collections.EMPTY_SET;
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        TransportPriorityConfig defaultConfig = new TransportPriorityConfig(30000L, 86400000L, flags);
        hashMap.put(Priority.DEFAULT, defaultConfig);
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        TransportPriorityConfig highestConfig = new TransportPriorityConfig(1000L, 86400000L, flags);
        hashMap.put(Priority.HIGHEST, highestConfig);
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        SchedulerFlag[] idleFlags = {SchedulerFlag.DEVICE_IDLE};
        // Wrapped as unmodifiable, so the flags cannot be changed later through this set.
        Set veryLowFlags = Collections.unmodifiableSet(new HashSet<SchedulerFlag>(Arrays.asList(idleFlags)));
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        TransportPriorityConfig veryLowConfig = new TransportPriorityConfig(86400000L, 86400000L, veryLowFlags);
        hashMap.put(Priority.VERY_LOW, veryLowConfig);
        // Throws if any Priority value lacks an entry, so adding a new priority also needs a
        // config here.
        if (hashMap.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap();
        return new SchedulerConfig(profileHelper, hashMap);
    }

    @Override
    public Object newList() {
        return new ConfigBuilder();
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object object) throws IOException {
        ByteBuffer buffer = (ByteBuffer)object;
        // Reads straight from the buffer through ByteBufferDataSource instead of a file.
        // setRetrieverSource wraps it the same way.
        mediaExtractor.setDataSource(new ByteBufferDataSource(buffer));
    }

    @Override
    public Object throwUndeclared(UndeclaredException undeclaredException) {
        // sneakyThrow always throws, so the outer throw never runs. It only lets Java accept the
        // method without a return statement.
        throw sneakyThrow(undeclaredException);
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object object) {
        ByteBuffer buffer = (ByteBuffer)object;
        mediaMetadataRetriever.setDataSource(new ByteBufferDataSource(buffer));
    }

    @Override
    public String toString() {
        // Kind 15 prints fixed placeholder text instead of the default Object description.
        return switch (this.kind) {
            case 15 -> "SharingToken(redacted)";
            default -> super.toString();
        };
    }

    @Override
    public Object createCollection() {
        // Returns a new naturally ordered TreeSet, so added elements must be mutually comparable.
        return new TreeSet();
    }

    // Rethrows any throwable without it having to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the same throwable object propagates.
        // Returning RuntimeException lets callers write `throw sneakyThrow(...)`.
        throw (T) thrown;
    }
}
