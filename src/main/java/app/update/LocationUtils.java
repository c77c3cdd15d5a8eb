package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import annotations.Annotations;
import annotations.AnnotationsUtils;

import app.ads.AppSettings;
import app.ads.FetchStatus;
import app.ads.LocationConsumer;
import app.ads.LocationSnapshot;
import app.ads.SingleLocationListener;

import app.task.ActionRunnable;
import app.task.RunnableTask;

import app.ui.NotificationRunnable;

import auth.AuthHolder;

import binary.BinaryClass;

import blocking.BlockingListener;
import blocking.DirectExecutor;

import callbacks.AuthCallback;

import collections.CollectionUtils;
import collections.EmptyHolder;
import collections.IndexedValue;
import collections.IndexingIterable;
import collections.IndexingIterator;
import collections.SizeUtils;

import com.google.android.gms.internal.play_billing.g2_2;

import common.Preconditions;

import compat.ExecutorUtils;
import compat.ReceiverUtils;

import descriptors.AuthStore;
import descriptors.BaseActivity;
import descriptors.BindRequest;
import descriptors.CancelSignal;
import descriptors.DescriptorVisibility;
import descriptors.Modality;
import descriptors.TypeParameter;

import deserialization.ClassContainer;
import deserialization.DeclarationContainer;
import deserialization.PackageContainer;
import deserialization.WhenMappings;

import enums.Ordinals;

import errors.TimestampCompare;

import functions.FunctionClass;
import functions.FunctionDescriptor;

import handlers.HandlerExecutor;

import helpers.LocationHelper;

import holders.CallbackHolder;

import impl.TypeConstructor;
import impl.ValueParameterImpl;

import intrinsics.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import jvmnames.InternalName;

import lists.ListHolder;

import messages.Conversation;

import metadata.MetadataVersion;

import names.ClassId;
import names.ClassIdRef;
import names.Name;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.AngApplication;

import payloads.Payload;

import pool.PoolTask;

import prefs.PreferenceUtils;

import proto.Proto;

import protobuf.ClassKind;
import protobuf.Kind;
import protobuf.Visibility;

import qualified.RequestQueues;

import registry.DescriptorRegistry;

import result.Failure;

import resultutils.ResultUtils;

import sources.DeserializedClass;
import sources.DeserializedPackage;

import strings.JsonJoiner;

import tasks.Completer;
import tasks.Task;
import tasks.TaskCallback;
import tasks.TaskCallbackRegistration;
import tasks.Tasks;

import text.regex.RegexUtils;
import text.regex.StringUtils2;

import types.KotlinType;
import types.NavigationHelper;

import uris.UriEntry;
import uris.UriList;

public abstract class LocationUtils {
    public static CallbackHolder callbackHolder;
    public static boolean suppressLayoutAvailable = true;
    public static float storedValue;
    public static boolean flag;
    public static long autoSelectCount;

    public static void requestLocation(Context context, boolean detailed, AuthCallback authCallback) {
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNull(applicationContext);
        // Without consent or location permission the callback gets null and no cached fix is read.
        if (!hasUserConsent(applicationContext) || !hasLocationPermission(applicationContext)) {
            authCallback.onLocation(null);
            return;
        }
        // Cache windows depend on the mode: 86,400,000 ms (24 h) when detailed, 3,600,000 ms (1 h)
        // otherwise. A fix captured 2 h ago is therefore usable only for a detailed request.
        LocationSnapshot cached = loadCachedLocation(applicationContext, detailed ? 86400000L : 3600000L);
        // In the background without background permission, the cached fix is returned even when it
        // is null, and no live request is made.
        if (!AngApplication.inForeground && !hasBackgroundLocation(applicationContext)) {
            Log.i("RG_LOCATION", "Using cached location in background without background permission");
            authCallback.onLocation(cached);
            return;
        } else if (!detailed && cached != null) {
            authCallback.onLocation(cached);
            return;
        }
        Object systemService = applicationContext.getSystemService("location");
        LocationManager locationManager = systemService instanceof LocationManager ? (LocationManager) systemService : null;
        if (locationManager == null) {
            authCallback.onLocation(cached);
            return;
        }
        String str = null;
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(2);
            criteria.setPowerRequirement(1);
            // This takes the best enabled provider for the criteria, or else the first enabled
            // provider. Any exception leaves no provider, and the cached fix is returned instead.
            String bestProvider = locationManager.getBestProvider(criteria, true);
            str = bestProvider;
            if (bestProvider == null) {
                List<String> providers = locationManager.getProviders(true);
                Intrinsics.checkNotNullExpressionValue(providers, "getProviders(...)");
                str = (String) CollectionUtils.firstOrNull(providers);
            }
        } catch (Exception e) {
            str = null;
        }
        String str2 = str;
        if (str2 == null) {
            authCallback.onLocation(cached);
            return;
        }
        // The flag and the cached fix are shared with the helper, which receives the live fix, the
        // timeout and any failure.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        Handler handler = new Handler(Looper.getMainLooper());
        LocationHelper locationHelper = new LocationHelper(atomicBoolean, cached, authCallback, applicationContext, 2);
        // Falls back to the cached location if no fix arrives in time.
        handler.postDelayed(new ActionRunnable(25, locationHelper), 3000L);
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 30) {
                CancellationSignal cancellationSignal = new CancellationSignal();
                Executor mainExecutor = sdkInt >= 28 ? ExecutorUtils.mainExecutor(applicationContext) : new HandlerExecutor(new Handler(applicationContext.getMainLooper()), 0);
                locationManager.getCurrentLocation(str2, cancellationSignal, mainExecutor, new LocationConsumer(locationHelper));
                // The pending request is cancelled with the same 3,000 ms delay as the fallback
                // timeout.
                handler.postDelayed(new ActionRunnable(26, cancellationSignal), 3000L);
            } else {
                SingleLocationListener singleLocationListener = new SingleLocationListener(locationManager, locationHelper);
                // Before API 30 a single update is requested on the main looper, and the manager
                // and listener are handed to a task posted after the same 3,000 ms.
                locationManager.requestSingleUpdate(str2, singleLocationListener, Looper.getMainLooper());
                handler.postDelayed(new RunnableTask(25, locationManager, singleLocationListener), 3000L);
            }
        } catch (SecurityException e2) {
            Log.w("RG_LOCATION", "Location permission changed during request");
            locationHelper.onLocation(null);
        } catch (Exception e3) {
            Log.w("RG_LOCATION", "Location refresh failed: " + e3.getClass().getSimpleName());
            locationHelper.onLocation(null);
        }
    }

    /**
     * A stored name that is not a FetchStatus constant makes valueOf throw. That failure maps to
     * UNKNOWN, as does a missing key.
     */
    public static FetchStatus getReportAvailability(Context context) {
        String fallback = "UNKNOWN";
        Object result;
        try {
            String string = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getString("report_availability", "UNKNOWN");
            result = FetchStatus.valueOf(string != null ? string : fallback);
        } catch (Throwable th) {
            result = ResultUtils.createFailure(th);
        }
        return (FetchStatus) (result instanceof Failure ? FetchStatus.UNKNOWN : result);
    }

    public static TypedValue resolveAttribute(Context context, int i) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(i, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Returns the resolved attribute's data. If the theme does not define the attribute, the
     * exception names both the caller and the attribute resource.
     */
    public static int resolveAttributeOrThrow(int i, Context context, String str) {
        TypedValue t = resolveAttribute(context, i);
        if (t != null) {
            return t.data;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", str, context.getResources().getResourceName(i)));
    }

    /**
     * This also marks the choice as made by the user, so isAutoSelectEnabled reads the stored
     * value instead of its default.
     */
    public static void enableAutoSelect(Context context) {
        autoSelectCount++;
        context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("auto_select", true).putBoolean("auto_select_user_choice_set", true).apply();
    }

    /**
     * Version 2 is always written, which is the minimum hasUserConsent accepts. The sync flag is
     * set for both grant and withdrawal.
     */
    public static void setConsent(Context context, boolean value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor putBoolean = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit().putBoolean("consent", value).putInt("consent_version", 2).putBoolean("pending_consent_sync", true);
        // On withdrawal the stored coordinates, accuracy and capture time are removed, so
        // loadCachedLocation returns null afterwards.
        if (!value) {
            putBoolean.putString("report_availability", "UNKNOWN").remove("last_lat").remove("last_lng").remove("last_accuracy").remove("last_captured_at");
        }
        putBoolean.apply();
    }

    /**
     * Only ordinals 0 to 5 convert, each to the same number. Any other ordinal throws.
     */
    public static int enumToInt(int i) {
        int i2;
        int ordinal = Ordinals.ordinal(i);
        switch (ordinal) {
            case 0:
                i2 = 0;
                break;
            case 1:
                i2 = 1;
                break;
            case 2:
                i2 = 2;
                break;
            case 3:
                i2 = 3;
                break;
            case 4:
                i2 = 4;
                break;
            case 5:
                i2 = 5;
                break;
            default:
                throw new IllegalArgumentException("Could not convert " + g2_2.u(i) + " to int");
        }
        return i2;
    }

    public static final Conversation identifierOf(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        return new Conversation(str);
    }

    public static final Conversation identifierFor(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        return new Conversation(str);
    }

    /**
     * From API 29 the call is made directly. Below that it is attempted once. A NoSuchMethodError
     * clears the static flag, so later calls do nothing.
     */
    public static void suppressLayout(ViewGroup group, boolean z) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(z);
            return;
        }
        if (suppressLayoutAvailable) {
            try {
                group.suppressLayout(z);
                return;
            } catch (NoSuchMethodError e) {
                suppressLayoutAvailable = false;
                return;
            }
        }
    }

    /**
     * The registry mapping wins. Only unmapped values fall back to fromVisibility.
     */
    public static final DescriptorVisibility toDescriptorVisibility(AuthStore authStore) {
        Intrinsics.checkNotNullParameter(authStore, "<this>");
        DescriptorVisibility descriptorVisibility = (DescriptorVisibility) DescriptorRegistry.mapping.get(authStore);
        if (descriptorVisibility == null) {
            return BaseActivity.fromVisibility(authStore);
        }
        return descriptorVisibility;
    }

    /**
     * The task must already be complete. Success returns the result, cancellation throws
     * CancellationException, and any other outcome wraps the task's exception.
     */
    public static Object getTaskResult(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.canceled) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * Only the first count elements are checked, so count must not exceed the array length. The
     * message carries the index of the first null.
     */
    public static void checkNotNullElements(int count, Object[] elements) {
        for (int i = 0; i < count; i++) {
            if (elements[i] == null) {
                throw new NullPointerException(g2_2.k(i, "at index "));
            }
        }
    }

    /**
     * Blocks until the task completes. Calls from the main thread or from a looper thread named
     * "GoogleApiHandler" are refused before any waiting starts.
     */
    public static Object awaitTask(Task task) {
        try {
            Preconditions.checkNotMainThread("Must not be called on the main application thread");
            Looper looper = Looper.myLooper();
            if (looper != null && Objects.equals(looper.getThread().getName(), "GoogleApiHandler")) {
                throw new IllegalStateException("Must not be called on GoogleApiHandler thread.");
            }
            Preconditions.checkNotNull(task, "Task must not be null");
            // A task that is already complete returns at once, without registering listeners.
            if (task.isComplete()) {
                return getTaskResult(task);
            }
            BlockingListener blockingListener = new BlockingListener();
            DirectExecutor directExecutor = Tasks.DIRECT;
            // Listeners run on the direct executor, so the latch is released on whichever thread
            // completes the task.
            task.addOnSuccessListener(directExecutor, blockingListener);
            task.addOnFailureListener(directExecutor, blockingListener);
            TaskCallbackRegistration taskCallbackRegistration = new TaskCallbackRegistration((Executor) directExecutor, (TaskCallback) blockingListener);
            task.queue.enqueue(taskCallbackRegistration);
            task.flush();
            blockingListener.latch.await();
            return getTaskResult(task);
        } catch (Throwable th) {
            // Checked exceptions from the task or from an interrupted wait are rethrown without
            // being declared.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * The timeout is counted in seconds, so a value of 5 waits at most 5 s before
     * TimeoutException.
     */
    public static Object awaitTaskTimeout(Task task, long timeout) throws InterruptedException, ExecutionException, TimeoutException {
        TimeUnit timeoutUnit = TimeUnit.SECONDS;
        Preconditions.checkNotMainThread("Must not be called on the main application thread");
        Looper looper = Looper.myLooper();
        if (looper != null && Objects.equals(looper.getThread().getName(), "GoogleApiHandler")) {
            throw new IllegalStateException("Must not be called on GoogleApiHandler thread.");
        }
        Preconditions.checkNotNull(task, "Task must not be null");
        Preconditions.checkNotNull(timeoutUnit, "TimeUnit must not be null");
        if (task.isComplete()) {
            return getTaskResult(task);
        }
        BlockingListener blockingListener = new BlockingListener();
        DirectExecutor directExecutor = Tasks.DIRECT;
        task.addOnSuccessListener(directExecutor, blockingListener);
        task.addOnFailureListener(directExecutor, blockingListener);
        TaskCallbackRegistration taskCallbackRegistration = new TaskCallbackRegistration((Executor) directExecutor, (TaskCallback) blockingListener);
        task.queue.enqueue(taskCallbackRegistration);
        task.flush();
        if (!blockingListener.latch.await(timeout, timeoutUnit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return getTaskResult(task);
    }

    /**
     * A pending consent sync without current consent overrides the caller's trigger with
     * "consent_withdrawn".
     */
    public static JSONObject buildReportJson(Context context, String reportingMode, LocationSnapshot cachedLocation, String visitDate, boolean autoSelect) throws JSONException {
        String reportingMode2 = reportingMode;
        boolean userConsented = hasUserConsent(context);
        if (context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getBoolean("pending_consent_sync", false) && !userConsented) {
            reportingMode2 = "consent_withdrawn";
        }
        // Coordinates are sent only with consent and a cached fix. The availability flag and the
        // location fields follow the same rule.
        boolean locationAvailable = userConsented && cachedLocation != null;
        JSONObject put = new JSONObject().put("location_schema", 2).put("location_platform", "android");
        boolean settingsInitialized = AppSettings.enabled;
        JSONObject put1 = put.put("app", "android_galmevex").put("source", "web").put("ver", "20.20.6").put("ser", 2506).put("request_id", UUID.randomUUID().toString()).put("sent_at_ms", System.currentTimeMillis());
        String str = AppSettings.getPrefString(context, "userid");
        // The access scope is "unavailable" without any location permission. Otherwise it is
        // "background" or "foreground", depending on the background check.
        JSONObject put2 = put1.put("userid", str == null ? "" : str).put("imei", AppSettings.getDeviceId(context)).put("serverid", visitDate).put("gps_auto_select", autoSelect ? 1 : 0).put("location_available", locationAvailable ? 1 : 0).put("location_permission", getLocationPermissionStatus(context)).put("location_access_scope", !hasLocationPermission(context) ? "unavailable" : hasBackgroundLocation(context) ? "background" : "foreground").put("location_trigger", reportingMode2).put("location_consent", userConsented ? 1 : 0);
        int consentVersion = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getInt("consent_version", 0);
        // The reported consent version is never below 2. A stored 0 or 1 is sent as 2.
        JSONObject put3 = put2.put("location_consent_version", consentVersion >= 2 ? consentVersion : 2);
        if (locationAvailable && cachedLocation != null) {
            long j = cachedLocation.capturedAtMs;
            long currentTimeMillis = System.currentTimeMillis();
            Locale locale = Locale.US;
            // Locale.US keeps a period as the decimal separator. The age is floored at 0 when the
            // capture time is ahead of the clock. For example, a fix captured 90,500 ms ago gives
            // 90 s.
            put3.put("location_lat", String.format(locale, "%.6f", cachedLocation.latitude)).put("location_lng", String.format(locale, "%.6f", cachedLocation.longitude)).put("location_accuracy_m", String.format(locale, "%.1f", cachedLocation.accuracyMeters)).put("location_captured_at_ms", j).put("location_age_sec", Math.max(0L, currentTimeMillis - j) / 1000).put("location_source", cachedLocation.source);
        }
        Intrinsics.checkNotNull(put3);
        return put3;
    }

    /**
     * The expected layout is an int count followed by a UTF string and a boolean for each entry.
     * Null input, or a count of zero or less, gives an empty list.
     */
    public static UriList deserializeUriList(byte[] bArr) {
        UriList uriList = new UriList();
        if (bArr != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr);
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                for (int readInt = objectInputStream.readInt(); readInt > 0; readInt--) {
                    Uri uri = Uri.parse(objectInputStream.readUTF());
                    boolean readBoolean = objectInputStream.readBoolean();
                    UriEntry uriEntry = new UriEntry(uri, readBoolean);
                    uriList.entries.add(uriEntry);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                try {
                    byteArrayInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return uriList;
    }

    /**
     * Returns null when the capture time is missing, not positive or older than maxAgeMs. It also
     * returns null when any of latitude, longitude or accuracy is missing or not numeric.
     */
    public static LocationSnapshot loadCachedLocation(Context context, long maxAgeMs) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
        long j = sharedPreferences.getLong("last_captured_at", 0L);
        // For example, with maxAgeMs of 3,600,000, a fix captured 3,600,001 ms ago is rejected,
        // while one captured exactly 3,600,000 ms ago is kept.
        if (j <= 0 || System.currentTimeMillis() - j > maxAgeMs) {
            return null;
        }
        String string = sharedPreferences.getString("last_lat", null);
        if (string == null) {
            return null;
        }
        Double d = null;
        try {
            if (RegexUtils.isNumeric(string)) {
                d = Double.parseDouble(string);
            }
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null) {
            return null;
        }
        double doubleValue = d.doubleValue();
        String string2 = sharedPreferences.getString("last_lng", null);
        if (string2 == null) {
            return null;
        }
        Double d2 = null;
        try {
            if (RegexUtils.isNumeric(string2)) {
                d2 = Double.parseDouble(string2);
            }
        } catch (NumberFormatException e2) {
            d2 = null;
        }
        if (d2 == null) {
            return null;
        }
        double doubleValue2 = d2.doubleValue();
        String string3 = sharedPreferences.getString("last_accuracy", null);
        if (string3 == null) {
            return null;
        }
        Float f = null;
        try {
            if (RegexUtils.isNumeric(string3)) {
                f = Float.parseFloat(string3);
            }
        } catch (NumberFormatException e3) {
            f = null;
        }
        if (f == null) {
            return null;
        }
        return new LocationSnapshot(doubleValue, doubleValue2, f.floatValue(), j, "cached");
    }

    /**
     * The task is returned at once, and the executor runs the callable. The callable's outcome is
     * expected to complete the task.
     */
    public static Task submitTask(Callable callable, Executor executor) {
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Task task = new Task();
        executor.execute(new PoolTask(13, task, callable));
        return task;
    }

    /**
     * The lower bound is tested first. For example, clamp(5, 0, 3) is 3 and clamp(-1, 0, 3) is 0.
     * If the lower bound exceeds the upper, a value below both returns the lower bound.
     */
    public static int clamp(int i, int i2, int i3) {
        int i4;
        if (i < i2) {
            i4 = i2;
        } else {
            i4 = i;
            if (i > i3) {
                i4 = i3;
            }
        }
        return i4;
    }

    public static FunctionDescriptor createFunctionDescriptor(FunctionClass functionClass, boolean z) {
        Intrinsics.checkNotNullParameter(functionClass, "functionClass");
        List list = functionClass.typeParameters;
        FunctionDescriptor functionDescriptor = new FunctionDescriptor(functionClass, null, 1, z);
        TypeConstructor typeConstructor = functionClass.typeConstructor();
        ArrayList arrayList = new ArrayList();
        // Only the leading run of IN-variance type parameters becomes value parameters. The loop
        // stops at the first parameter with any other variance.
        for (Object obj : list) {
            if (((TypeParameter) obj).variance() != NavigationHelper.IN_VARIANCE) {
                break;
            }
            arrayList.add(obj);
        }
        IndexingIterable withIndex = CollectionUtils.withIndex(arrayList);
        ArrayList arrayList2 = new ArrayList(SizeUtils.sizeOf(withIndex));
        Iterator it = withIndex.iterator();
        while (true) {
            IndexingIterator indexingIterator = (IndexingIterator) it;
            if (!indexingIterator.iterator.hasNext()) {
                break;
            }
            IndexedValue indexedValue = (IndexedValue) indexingIterator.next();
            int i = indexedValue.index;
            TypeParameter typeParameter = (TypeParameter) indexedValue.value;
            String name = typeParameter.getName().asString();
            Intrinsics.checkNotNullExpressionValue(name, "asString(...)");
            String str;
            // "T" is named "instance" and "E" is named "receiver". Any other name is lowercased
            // with Locale.ROOT, so the result does not depend on the device locale.
            if (name.equals("T")) {
                str = "instance";
            } else if (name.equals("E")) {
                str = "receiver";
            } else {
                str = name.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(str, "toLowerCase(...)");
            }
            Name identifier = Name.identifier(str);
            KotlinType defaultType = typeParameter.getDefaultType();
            Intrinsics.checkNotNullExpressionValue(defaultType, "getDefaultType(...)");
            CancelSignal noSource = BindRequest.NO_SOURCE;
            Annotations annotations = AnnotationsUtils.EMPTY;
            arrayList2.add(new ValueParameterImpl(functionDescriptor, null, i, annotations, identifier, defaultType, false, false, false, null, noSource));
        }
        // The return type comes from the last type parameter. The list must not be empty, or this
        // call throws.
        KotlinType returnType = ((TypeParameter) CollectionUtils.last(list)).getDefaultType();
        Modality modality = Modality.ABSTRACT;
        DescriptorVisibility visibility = BaseActivity.PUBLIC;
        functionDescriptor.initialize(null, typeConstructor, EmptyHolder.instance, EmptyHolder.instance, arrayList2, returnType, modality, visibility);
        functionDescriptor.synthesized = true;
        return functionDescriptor;
    }

    public static final DescriptorVisibility mapVisibility(Visibility visibility) {
        // A null visibility maps to -1 and falls to the default, so null and unknown values both
        // give PRIVATE.
        switch (visibility == null ? -1 : WhenMappings.$SwitchMap$protobuf$Visibility[visibility.ordinal()]) {
            case 1:
                DescriptorVisibility descriptorVisibility = BaseActivity.INTERNAL;
                Intrinsics.checkNotNullExpressionValue(descriptorVisibility, "INTERNAL");
                return descriptorVisibility;
            case 2:
                DescriptorVisibility descriptorVisibility2 = BaseActivity.PRIVATE;
                Intrinsics.checkNotNullExpressionValue(descriptorVisibility2, "PRIVATE");
                return descriptorVisibility2;
            case 3:
                DescriptorVisibility descriptorVisibility3 = BaseActivity.PRIVATE_TO_THIS;
                Intrinsics.checkNotNullExpressionValue(descriptorVisibility3, "PRIVATE_TO_THIS");
                return descriptorVisibility3;
            case 4:
                DescriptorVisibility descriptorVisibility4 = BaseActivity.PROTECTED;
                Intrinsics.checkNotNullExpressionValue(descriptorVisibility4, "PROTECTED");
                return descriptorVisibility4;
            case 5:
                DescriptorVisibility descriptorVisibility5 = BaseActivity.PUBLIC;
                Intrinsics.checkNotNullExpressionValue(descriptorVisibility5, "PUBLIC");
                return descriptorVisibility5;
            case 6:
                DescriptorVisibility descriptorVisibility6 = BaseActivity.LOCAL;
                Intrinsics.checkNotNullExpressionValue(descriptorVisibility6, "LOCAL");
                return descriptorVisibility6;
            default:
                DescriptorVisibility descriptorVisibility7 = BaseActivity.PRIVATE;
                Intrinsics.checkNotNullExpressionValue(descriptorVisibility7, "PRIVATE");
                return descriptorVisibility7;
        }
    }

    public static Task failedTask(Exception exception) {
        Task task = new Task();
        task.setException(exception);
        return task;
    }

    public static Task completedTask(Object result) {
        Task task = new Task();
        task.setResult(result);
        return task;
    }

    public static final int countParameters(ListHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "<this>");
        return holder.items().size();
    }

    /**
     * The container's descriptor is read before any check, so the cast runs even when no branch
     * uses it.
     */
    public static BinaryClass findFieldSource(DeclarationContainer container, boolean z, boolean z2, Boolean bool, boolean z3, Proto proto, MetadataVersion metadataVersion) {
        Intrinsics.checkNotNullParameter(container, "container");
        BindRequest descriptor = (BindRequest) container.descriptor;
        Intrinsics.checkNotNullParameter(metadataVersion, "metadataVersion");
        ClassKind interfaceKind = ClassKind.INTERFACE;
        if (z) {
            // When the first flag is set, the isConst value is required, and null throws.
            if (bool == null) {
                throw new IllegalStateException(("isConst should not be null for property (container=" + container + ")").toString());
            }
            if (container instanceof ClassContainer) {
                ClassContainer classContainer = (ClassContainer) container;
                // For an interface container, the "DefaultImpls" child class is used.
                if (classContainer.kind == interfaceKind) {
                    return RequestQueues.create(proto, classContainer.classRef.child(Name.identifier("DefaultImpls")), metadataVersion);
                }
            }
            if (bool.booleanValue() && (container instanceof PackageContainer)) {
                DeserializedPackage deserializedPackage;
                if (descriptor instanceof DeserializedPackage) {
                    deserializedPackage = (DeserializedPackage) descriptor;
                } else {
                    deserializedPackage = null;
                }
                InternalName internalName;
                if (deserializedPackage != null) {
                    internalName = deserializedPackage.internalName;
                } else {
                    internalName = null;
                }
                // For a const in a package, the internal name has its slashes turned into dots and
                // is split into a parent and a short name. For example, "a/b/C" becomes parent
                // "a.b" and name "C".
                if (internalName != null) {
                    Object root = ClassId.ROOT;
                    String e = internalName.getInternalName();
                    Intrinsics.checkNotNullExpressionValue(e, "getInternalName(...)");
                    String dotted = StringUtils2.replace(e, '/', '.');
                    ClassId classId = new ClassId(dotted);
                    ClassId parent = classId.parent();
                    Name name = classId.unsafeName.shortName();
                    return RequestQueues.create(proto, new ClassIdRef(parent, name), metadataVersion);
                }
            }
        }
        if (z2 && (container instanceof ClassContainer)) {
            ClassContainer classContainer2 = (ClassContainer) container;
            if (classContainer2.kind == ClassKind.COMPANION_OBJECT) {
                ClassContainer classContainer3 = classContainer2.outer;
                if (classContainer3 != null) {
                    ClassKind classKind = classContainer3.kind;
                    // For a companion object, the outer class's binary class is returned when the
                    // outer kind is CLASS or ENUM_CLASS. INTERFACE and ANNOTATION_CLASS qualify
                    // only when the last flag is set. Any other deserialized type yields null.
                    if (classKind == ClassKind.CLASS || classKind == ClassKind.ENUM_CLASS || (z3 && (classKind == interfaceKind || classKind == ClassKind.ANNOTATION_CLASS))) {
                        BindRequest outerDescriptor = (BindRequest) classContainer3.descriptor;
                        DeserializedClass deserializedClass;
                        if (outerDescriptor instanceof DeserializedClass) {
                            deserializedClass = (DeserializedClass) outerDescriptor;
                        } else {
                            deserializedClass = null;
                        }
                        if (deserializedClass != null) {
                            return deserializedClass.binaryClass;
                        }
                        return null;
                    }
                }
            }
        }
        if ((container instanceof PackageContainer) && (descriptor instanceof DeserializedPackage)) {
            DeserializedPackage deserializedPackage2 = (DeserializedPackage) descriptor;
            BinaryClass binaryClass = deserializedPackage2.binaryClass;
            // A package's own binary class is preferred. Otherwise one is created from its class
            // id.
            return binaryClass == null ? RequestQueues.create(proto, deserializedPackage2.getClassId(), metadataVersion) : binaryClass;
        }
        return null;
    }

    public static boolean hasBackgroundLocation(Context context) {
        if (hasLocationPermission(context)) {
            // Below API 29 foreground permission alone counts as background access. Without any
            // location permission this is always false.
            return Build.VERSION.SDK_INT < 29 || ReceiverUtils.checkPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0;
        }
        return false;
    }

    public static boolean hasUserConsent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Consent counts only when it is recorded at version 2 or later, so a grant stored at an
        // older version reads as no consent.
        return context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getBoolean("consent", false) && context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getInt("consent_version", 0) >= 2;
    }

    public static boolean hasLocationPermission(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ReceiverUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0 || ReceiverUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    public static void initNotificationDelegation(Context context) {
        // This runs once per stored flag. After the flag is set, later calls return immediately.
        if (PreferenceUtils.getPrefs(context).getBoolean("proxy_notification_initialized", false)) {
            return;
        }
        boolean z;
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    // Delegation defaults to true when the meta-data key, the meta-data or the
                    // package info is missing, or when the package lookup fails.
                    if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                        z = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                    } else {
                        z = true;
                    }
                } else {
                    z = true;
                }
            } else {
                z = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            z = true;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            Completer completer = new Completer();
            new NotificationRunnable(context, z, completer).run();
        } else {
            completedTask(null);
        }
    }

    /**
     * Input 0 maps to 1 and input 1 maps to 2. Anything else throws.
     */
    public static int toBackoffPolicy(int i) {
        int i2;
        switch (i) {
            case 0:
                i2 = 1;
                break;
            case 1:
                i2 = 2;
                break;
            default:
                throw new IllegalArgumentException(JsonJoiner.join("Could not convert ", i, " to BackoffPolicy"));
        }
        return i2;
    }

    public static int toNetworkType(int i) {
        int i2;
        switch (i) {
            case 0:
                i2 = 1;
                break;
            case 1:
                i2 = 2;
                break;
            case 2:
                i2 = 3;
                break;
            case 3:
                i2 = 4;
                break;
            case 4:
                i2 = 5;
                break;
            default:
                // Input 5 is accepted only on API 30 and up, where it maps to 6. Below that it
                // throws like any other unknown value.
                if (Build.VERSION.SDK_INT >= 30 && i == 5) {
                    i2 = 6;
                    break;
                } else {
                    throw new IllegalArgumentException(JsonJoiner.join("Could not convert ", i, " to NetworkType"));
                }
        }
        return i2;
    }

    public static int toOutOfQuotaPolicy(int i) {
        int i2;
        switch (i) {
            case 0:
                i2 = 1;
                break;
            case 1:
                i2 = 2;
                break;
            default:
                throw new IllegalArgumentException(JsonJoiner.join("Could not convert ", i, " to OutOfQuotaPolicy"));
        }
        return i2;
    }

    /**
     * Each input from 0 to 5 maps to the next number up. Anything else throws.
     */
    public static int toWorkState(int i) {
        int i2;
        switch (i) {
            case 0:
                i2 = 1;
                break;
            case 1:
                i2 = 2;
                break;
            case 2:
                i2 = 3;
                break;
            case 3:
                i2 = 4;
                break;
            case 4:
                i2 = 5;
                break;
            case 5:
                i2 = 6;
                break;
            default:
                throw new IllegalArgumentException(JsonJoiner.join("Could not convert ", i, " to State"));
        }
        return i2;
    }

    public static boolean isAutoSelectEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
        // Until the user has made a choice, auto-select reads as enabled whatever "auto_select"
        // holds.
        if (sharedPreferences.getBoolean("auto_select_user_choice_set", false)) {
            return sharedPreferences.getBoolean("auto_select", true);
        }
        return true;
    }

    public static final int mapKindToCode(Kind kind) {
        int i;
        // A null kind maps to -1. Both that and unknown values give 1.
        int mapped = kind == null ? -1 : WhenMappings.$SwitchMap$protobuf$Kind[kind.ordinal()];
        switch (mapped) {
            case 2:
                i = 2;
                break;
            case 3:
                i = 3;
                break;
            case 4:
                i = 4;
                break;
            case 1:
            default:
                i = 1;
                break;
        }
        return i;
    }

    /**
     * Disabled location services are reported as "unavailable" before any permission is checked.
     * Fine permission is tested before coarse.
     */
    public static String getLocationPermissionStatus(Context context) {
        Object systemService = context.getSystemService("location");
        LocationManager locationManager = systemService instanceof LocationManager ? (LocationManager) systemService : null;
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the system location switch decides. Before that, the check is whether
            // any provider is enabled.
            if (locationManager == null || !locationManager.isLocationEnabled()) {
                return "unavailable";
            }
        } else {
            if (locationManager == null) {
                return "unavailable";
            }
            Collection providers = locationManager.getProviders(true);
            if (providers == null || providers.isEmpty()) {
                return "unavailable";
            }
        }
        if (ReceiverUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            return "authorized_precise";
        }
        if (ReceiverUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            return "authorized_approximate";
        }
        // With no permission, the stored "permission_requested" flag separates "denied" from
        // "not_requested".
        return context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getBoolean("permission_requested", false) ? "denied" : "not_requested";
    }

    public void onConsentChanged(boolean z) {
    }

    public void invokeSafely(AuthHolder authHolder) {
        try {
            try {
                dispatch(authHolder);
                return;
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable th) {
                // Reports the failure, then wraps it in the only exception type allowed here.
                android.support.v4.media.session.a_2.q(th);
                TimestampCompare.report(th);
                NullPointerException nullPointerException = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                nullPointerException.initCause(th);
                throw nullPointerException;
            }
        } catch (Throwable th2) {
            // The wrapped exception is rethrown from here without being declared.
            throw rethrowUnchecked(th2);
        }
    }

    public abstract void onAvailabilityChanged(boolean z);

    public abstract void dispatch(AuthHolder authHolder);

    public abstract void onError(Throwable th);

    public abstract void onResult(Payload payload);

    // Throws any throwable without declaring it as a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
