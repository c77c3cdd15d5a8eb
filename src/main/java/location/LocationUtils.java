/*
 * Static helpers that serve several unrelated callers. The largest group handles location
 * reporting. Consent and permission checks gate a single location fix, which `requestLocation`
 * waits for for three seconds and otherwise answers from the last fix cached in the
 * `galmevex_location_reporting` preferences. `buildLocationPayload` then turns the consent,
 * permission and fix state into a JSON report. `setConsent`, the auto-select methods and
 * `getCachedLocation` all read and write that same preferences file, so its key names must stay in
 * step across them. Other groups validate and serialize account request parameters, map request
 * errors to failure kinds, check index ranges, copy and map files, find parent activities, order
 * components by dependency, and decode serialized annotation values and type names.
 */
package location;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.fragment.app.s_2;

import com.google.android.gms.internal.play_billing.g2_2;

import ig.b1_2;
import ig.h0_2;
import ig.s0_2;
import ig.t0_2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import ka.p_2;

import kd.c0_2;
import kd.j_2;
import kd.o_2;
import kd.q_2;
import kd.u_2;

import kf.l_2;

import me.q0_2;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmevex.android.client.AngApplication;

import ve.a0_2;
import ve.b0_2;
import ve.d0_2;
import ve.e0_2;
import ve.f0_2;
import ve.g0_2;
import ve.i0_2;
import ve.j0_2;
import ve.k0;
import ve.l0_2;
import ve.m0_2;
import ve.n0_2;
import ve.o0_2;
import ve.p0_2;
import ve.v_2;
import ve.w_2;
import ve.x_2;
import ve.y_2;
import ve.z_2;

import vg.m_2;

import we.i;

import app.account.AuthException;
import app.account.FailureKind;
import app.delivery.LocationDelivery;
import app.errors.RequestRejectedException;
import app.ads.AppSettings;
import app.fault.CurrentLocationConsumer;
import app.fault.LocationCallback;
import app.fault.LocationSnapshot;
import app.fault.ProbeTask;
import app.fault.ReportAvailability;
import app.format.EntryJoiner;
import app.request.RequestRules;
import app.tasks.SwitchTask;

public abstract class LocationUtils {
    /**
     * Cached result of `getDynamiteClassLoader`; once non-null it is returned without touching
     * threads again.
     */
    public static ClassLoader classLoader;
    /**
     * Thread whose context class loader is read; set at most once per successful enumeration and
     * reused on later calls while `classLoader` is still null.
     */
    public static Thread loaderThread;
    /**
     * Incremented on each `enableAutoSelect` call; the increment is not synchronized.
     */
    public static long autoSelectCount;

    public abstract String getSource();

    /**
     * Loads the named class and calls its no-argument constructor, turning lookup failure into an
     * `IllegalArgumentException` and constructor failure into the `RuntimeException` from
     * `throwInstantiationError`.
     */
    public static void instantiateModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        Object module;
        try {
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException
                 | InvocationTargetException e) {
            throwInstantiationError(clazz, e);
            // `throwInstantiationError` never returns, but the language still needs the catch
            // block to end abruptly so that `module` is definitely assigned below.
            throw null;
        }
        throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }

    /**
     * Declared `void` but always throws, so callers add their own `throw` to end control flow.
     */
    public static void throwInstantiationError(Class clazz, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }

    /** Finds or starts the GmsDynamite thread and returns its context class loader. */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        // The `synchronized` method plus this check make the thread search run until a loader is
        // cached; a null result leaves `classLoader` null, so the next call tries again.
        if (classLoader == null) {
            Thread thread = loaderThread;
            ClassLoader loader = null;
            if (thread == null) {
                // The search starts from the main looper thread's group, so the loader group is
                // created as a child of that group and found there on later calls.
                ThreadGroup rootGroup = Looper.getMainLooper().getThread().getThreadGroup();
                if (rootGroup != null) {
                    // Taking a process-wide lock on `Void.class` keeps two callers from each
                    // creating a `dynamiteLoader` group or a `GmsDynamite` thread at the same
                    // moment.
                    synchronized (Void.class) {
                        try {
                            int activeGroupCount = rootGroup.activeGroupCount();
                            // `enumerate` fills at most the array's length, and `activeGroupCount`
                            // is only an estimate, so slots may stay null; the name check on a
                            // null slot would throw, and the loop stops at the first match.
                            ThreadGroup[] groups = new ThreadGroup[activeGroupCount];
                            rootGroup.enumerate(groups);
                            ThreadGroup loaderGroup = null;
                            for (int index = 0; index < activeGroupCount; index++) {
                                if ("dynamiteLoader".equals(groups[index].getName())) {
                                    loaderGroup = groups[index];
                                    break;
                                }
                            }
                            if (loaderGroup == null) {
                                loaderGroup = new ThreadGroup(rootGroup, "dynamiteLoader");
                            }
                            int activeCount = loaderGroup.activeCount();
                            Thread[] threads = new Thread[activeCount];
                            loaderGroup.enumerate(threads);
                            Thread existing = null;
                            for (int index = 0; index < activeCount; index++) {
                                if ("GmsDynamite".equals(threads[index].getName())) {
                                    existing = threads[index];
                                    break;
                                }
                            }
                            if (existing != null) {
                                thread = existing;
                            } else {
                                thread = new tc.f0_2(loaderGroup, "GmsDynamite");
                                // The new thread's context loader starts as null and is read back
                                // below; a null read leaves `classLoader` null.
                                thread.setContextClassLoader(null);
                                thread.start();
                            }
                        } catch (SecurityException e) {
                            Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
                        }
                    }
                }
                loaderThread = thread;
            }
            if (thread != null) {
                // Reads the loader under the thread's own monitor; `loaderThread` equals `thread`
                // at this point because of the assignment above.
                synchronized (thread) {
                    try {
                        loader = loaderThread.getContextClassLoader();
                    } catch (SecurityException e) {
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
                    }
                }
            }
            classLoader = loader;
        }
        return classLoader;
    }

    /**
     * Accepts `0 <= index < size`; for example `index` 3 with `size` 3 throws
     * `IndexOutOfBoundsException` with the "must be less than size" message, while a negative size
     * only raises `IllegalArgumentException` when the index is not negative.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String badElementIndex;
            if (index < 0) {
                badElementIndex = y9.w_2.T("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException(g2_2.k(size, "negative size: ", new StringBuilder(String.valueOf(size).length() + 15)));
            } else {
                badElementIndex = y9.w_2.T("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(badElementIndex);
        }
    }

    /**
     * Checks only the first `length` slots, so `length` must not exceed `objects.length`; the
     * message names the first null index found.
     */
    public static void checkElementsNotNull(int length, Object[] objects) {
        for (int index = 0; index < length; index++) {
            if (objects[index] == null) {
                throw new NullPointerException(g2_2.j(index, "at index "));
            }
        }
    }

    /**
     * Accepts `0 <= start <= end <= size`. The message blames `start` first, then `end`, and only
     * then the ordering; for example start 5, end 3 and size 10 keeps both indices in range and
     * reports that end (3) is less than start (5).
     */
    public static void checkRangeBounds(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start < 0 || start > size ? badPositionIndex("start index", start, size) : (end < 0 || end > size) ? badPositionIndex("end index", end, size) : y9.w_2.T("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)));
        }
    }

    /**
     * Builds the message for a position index, which may equal `size`; it throws
     * `IllegalArgumentException` rather than returning when `size` is negative and `index` is not.
     */
    public static String badPositionIndex(String desc, int index, int size) {
        String message;
        if (index < 0) {
            message = y9.w_2.T("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(g2_2.k(size, "negative size: ", new StringBuilder(String.valueOf(size).length() + 15)));
        } else {
            message = y9.w_2.T("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
        return message;
    }

    /**
     * The raw resource stream is always closed here, even when copying fails.
     */
    public static boolean copyRawResource(File f, Resources res, int id) {
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            return copyStreamToFile(f, is);
        } finally {
            closeQuietly(is);
        }
    }

    public static boolean copyStreamToFile(File f, InputStream is) {
        // Disk writes are allowed for the duration of the copy, and the caller's policy is
        // restored in the `finally` block after the output stream is closed.
        StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        try {
            // `false` truncates any existing file, so a partial earlier copy is overwritten rather
            // than appended to.
            fos = new FileOutputStream(f, false);
            byte[] buffer = new byte[1024];
            int readCount;
            // The input stream is read to its end but not closed; the caller keeps ownership of
            // it.
            while ((readCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readCount);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fos);
            StrictMode.setThreadPolicy(prevPolicy);
        }
    }

    /**
     * Null is accepted and close failures are swallowed, so this can run in `finally` blocks
     * without masking the original exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Delivers exactly one result through `callback.w`, or through `finish` once a live request
     * starts, and hands over null when consent or foreground permission is missing.
     */
    public static void requestLocation(Context context, boolean refresh, wd.b_2 callback) {
        Context appContext = context.getApplicationContext();
        if (!hasLocationConsent(appContext) || !hasLocationPermission(appContext)) {
            callback.w(null);
            return;
        }
        // A refresh accepts a cache up to 86,400,000 ms (24 h) old as its fallback; a plain
        // request only accepts one under 3,600,000 ms (1 h), and in that case returns a fresh
        // enough cache without asking the system at all.
        long maxAge = refresh ? 24L * 60L * 60L * 1000L : 60L * 60L * 1000L;
        LocationSnapshot cached = getCachedLocation(appContext, maxAge);
        // When `AngApplication.initialized` is false and background location is not granted, no
        // live request is made; the cache, possibly null, is delivered instead.
        if (!AngApplication.initialized && !hasBackgroundLocation(appContext)) {
            Log.i("RG_LOCATION", "Using cached location in background without background permission");
            callback.w(cached);
            return;
        }
        if (!refresh && cached != null) {
            callback.w(cached);
            return;
        }

        Object s = appContext.getSystemService(Context.LOCATION_SERVICE);
        LocationManager lm = (s instanceof LocationManager) ? (LocationManager) s : null;
        if (lm == null) {
            callback.w(cached);
            return;
        }

        String activeProvider;
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // The best enabled provider for coarse, low-power fixes is preferred; otherwise one of
            // the enabled providers is picked through `o_2.y0`, and any failure here falls back to
            // the cache.
            activeProvider = lm.getBestProvider(criteria, true);
            if (activeProvider == null) {
                List<String> enabled = lm.getProviders(true);
                activeProvider = (String) o_2.y0(enabled);
            }
        } catch (Exception ex) {
            activeProvider = null;
        }
        if (activeProvider == null) {
            callback.w(cached);
            return;
        }

        // `fired` is shared with `finish`, which the live-fix path, the timeout and the error
        // paths below all deliver through.
        final AtomicBoolean fired = new AtomicBoolean(false);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        LocationDelivery finish = new LocationDelivery(fired, cached, callback, appContext, 2);
        // Stop waiting for a fix after three seconds
        mainHandler.postDelayed(new SwitchTask(27, finish), 3000L);

        // On API 30 and above `getCurrentLocation` is used with a cancellation signal that a task
        // posted 3 s later receives; older versions use `requestSingleUpdate` on the main looper,
        // and a task posted with the manager and listener runs after the same delay.
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                CancellationSignal cancel = new CancellationSignal();
                Executor executor;
                if (sdk >= 28) {
                    executor = f0.b_2.a(appContext);
                } else {
                    Handler handler = new Handler(appContext.getMainLooper());
                    executor = new l0.f_2(handler, 0);
                }
                lm.getCurrentLocation(activeProvider, cancel, executor, new CurrentLocationConsumer(finish));
                mainHandler.postDelayed(new SwitchTask(28, cancel), 3000L);
            } else {
                LocationCallback listener = new LocationCallback(lm, finish);
                lm.requestSingleUpdate(activeProvider, listener, Looper.getMainLooper());
                mainHandler.postDelayed(new ProbeTask(4, lm, listener), 3000L);
            }
        } catch (SecurityException e) {
            Log.w("RG_LOCATION", "Location permission changed during request");
            finish.w(null);
        } catch (Exception ex) {
            Log.w("RG_LOCATION", "Location refresh failed: ".concat(ex.getClass().getSimpleName()));
            finish.w(null);
        }
    }

    public static final m1.f_2 createName(String name) {
        return new m1.f_2(name);
    }

    /**
     * Background permission only exists from API 29, so below that foreground permission alone
     * counts as background access.
     */
    public static boolean hasBackgroundLocation(Context context) {
        return hasLocationPermission(context) && (
                Build.VERSION.SDK_INT < 29 ||
                        f0.d_2.a(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
        );
    }

    /**
     * Either coarse or fine permission is enough.
     */
    public static boolean hasLocationPermission(Context context) {
        return f0.d_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                f0.d_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Consent counts only when it was given and recorded with `consent_version` 2 or higher, so
     * consent stored under an older version reads as no consent.
     */
    public static boolean hasLocationConsent(Context context) {
        return context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0)
                .getBoolean("consent", false)
                && context.getApplicationContext()
                .getSharedPreferences("galmevex_location_reporting", 0)
                .getInt("consent_version", 0) >= 2;
    }

    public static final m1.f_2 createNameAlt(String name) {
        return new m1.f_2(name);
    }

    /**
     * True when `upper` is `lower` made nullable. For example, with `lower` "T", an `upper` of
     * "T?" matches through the second test and "(T)?" through the third; the first test compares
     * `lower` with `upper` after `vg.o_2.n0` is applied with "?" and "".
     */
    public static final boolean matchesNullable(String lower, String upper) {
        return lower.equals(vg.o_2.n0(upper, "?", "")) ||
                (upper.endsWith("?") && (lower + "?").equals(upper)) ||
                ("(" + lower + ")?").equals(upper);
    }

    /**
     * Returns the name as is only when it is not in `tf.n_2.a`, is non-empty, has only letters,
     * digits and underscores, and starts with a Java identifier start; otherwise it is wrapped in
     * backticks, so "1abc" becomes "`1abc`" and "a b" becomes "`a b`".
     */
    public static String renderName(rf.e_2 name) {
        String text = name.b();
        if (!tf.n_2.a.contains(text)) {
            boolean plain = true;
            for (int index = 0; index < text.length(); index++) {
                char ch = text.charAt(index);
                if (!Character.isLetterOrDigit(ch) && ch != '_') {
                    plain = false;
                    break;
                }
            }
            if (plain && text.length() != 0 && Character.isJavaIdentifierStart(text.codePointAt(0))) {
                return text;
            }
        }
        return "`".concat(text) + "`";
    }

    /**
     * Folds a lower/upper bound pair into one string. For example, lower "P.MutableList<T>" with
     * prefix "P.Mutable" and upper "P.List<T>" with prefix "P." leave rests that are both
     * "List<T>", giving `foldedPrefix` + "List<T>". An upper rest of "List<T>?" matches nullably
     * and adds "!", and any other mismatch gives null.
     */
    public static final String renderWithPrefixes(String lowerRendered, String lowerPrefix, String upperRendered, String upperPrefix, String foldedPrefix) {
        // Both rendered strings must pass `vg.o_2.o0` against their prefix before the prefix
        // lengths are cut off below.
        if (!vg.o_2.o0(lowerRendered, lowerPrefix) || !vg.o_2.o0(upperRendered, upperPrefix)) {
            return null;
        }
        String lowerRest = lowerRendered.substring(lowerPrefix.length());
        String upperRest = upperRendered.substring(upperPrefix.length());
        String folded = foldedPrefix.concat(lowerRest);
        if (lowerRest.equals(upperRest)) {
            return folded;
        }
        return matchesNullable(lowerRest, upperRest) ? folded + "!" : null;
    }

    /**
     * Tries three lower/upper pairings in a fixed order (mutable collection, mutable map entry,
     * then array with and without `out`); the first non-null result wins, and null means none
     * applied.
     */
    public static final String renderBuiltinType(String lowerRendered, String upperRendered, wd.a_2 lowerName, wd.a_2 upperName, wd.b_2 escape) {
        String prefix = (String) lowerName.c();
        String result1 = renderWithPrefixes(lowerRendered, m1.a_2.f(prefix, "Mutable"), upperRendered, prefix, m1.a_2.f(prefix, "(Mutable)"));
        if (result1 != null) {
            return result1;
        }
        String result2 = renderWithPrefixes(lowerRendered, prefix.concat("MutableMap.MutableEntry"), upperRendered, prefix.concat("Map.Entry"), prefix.concat("(Mutable)Map.(Mutable)Entry"));
        if (result2 != null) {
            return result2;
        }
        String arrayPrefix = (String) upperName.c();
        // The array pairing uses `upperName`'s prefix, and each array keyword is passed through
        // `escape` before being joined to it.
        String result3 = renderWithPrefixes(lowerRendered, v.e_2.b(arrayPrefix).append((String) escape.w("Array<")).toString(), upperRendered, v.e_2.b(arrayPrefix).append((String) escape.w("Array<out ")).toString(), v.e_2.b(arrayPrefix).append((String) escape.w("Array<(out) ")).toString());
        if (result3 != null) {
            return result3;
        }
        return null;
    }

    /**
     * Returns the projection unchanged when there is no parameter or its kind is `INVARIANT`. A
     * kind equal to the parameter's `J()` is wrapped in `h0_2`, either lazily from the projection
     * when `c()` holds or directly from `b()`; any other kind becomes a captured argument.
     */
    public static final ig.q0_2 createProjection(ig.q0_2 typeProjection, q0_2 typeParameter) {
        if (typeParameter != null && typeProjection.a() != b1_2.INVARIANT) {
            if (typeParameter.J() == typeProjection.a()) {
                if (typeProjection.c()) {
                    return new h0_2(new ig.a0_2(hg.l_2.e, new jg.i(9, typeProjection)));
                }
                return new h0_2(typeProjection.b());
            }
            vf.c_2 capturedArgument = new vf.c_2(typeProjection);
            return new h0_2(new vf.a_2(typeProjection, capturedArgument, false, ig.j0_2.q));
        }
        return typeProjection;
    }

    /** Links components to their dependencies and throws if they form a cycle. */
    public static void sortComponents(ArrayList components) {
        // Keys pair each provided type with a multi flag, so a type provided as a set and as a
        // single value lands in two separate entries.
        HashMap map = new HashMap(components.size());
        for (Object item : components) {
            ka.a_2 component = (ka.a_2) item;
            ka.f_2 node = new ka.f_2(component);
            for (p_2 provided : (Set<p_2>) component.b) {
                // Components whose `e` is 0 are single providers; a second provider of the same
                // single key is rejected at once.
                boolean single = component.e == 0;
                ka.g_2 key = new ka.g_2(provided, !single);
                if (!map.containsKey(key)) {
                    map.put(key, new HashSet());
                }
                Set set = (Set) map.get(key);
                if (!set.isEmpty() && single) {
                    throw new IllegalArgumentException("Multiple components provide " + provided + ".");
                }
                set.add(node);
            }
        }
        // Only dependencies whose `c` is 0 create edges; `b == 2` selects the set key, and a
        // dependency with no provider in the map is skipped. Edges go into `node.b` for what a
        // node depends on and into the provider's `c` for what depends on it.
        for (Set<ka.f_2> nodes : (Collection<Set<ka.f_2>>) map.values()) {
            for (ka.f_2 node : nodes) {
                for (ka.h_2 dependency : (Set<ka.h_2>) node.a.c) {
                    if (dependency.c == 0) {
                        Set<ka.f_2> providers = (Set<ka.f_2>) map.get(new ka.g_2(dependency.a, dependency.b == 2));
                        if (providers == null) {
                            continue;
                        }
                        for (ka.f_2 provider : providers) {
                            node.b.add(provider);
                            provider.c.add(node);
                        }
                    }
                }
            }
        }
        // A component that provides several types shares one node across keys, so the `HashSet`
        // counts it once.
        HashSet allNodes = new HashSet();
        for (Set nodes : (Collection<Set>) map.values()) {
            allNodes.addAll(nodes);
        }
        // Starts from nodes nothing depends on and removes them in Kahn order. For example, if A
        // depends on B, A is the root; visiting A empties `B.c`, so B is visited next, giving a
        // count of 2 with no cycle.
        HashSet roots = new HashSet();
        for (ka.f_2 node : (HashSet<ka.f_2>) allNodes) {
            if (node.c.isEmpty()) {
                roots.add(node);
            }
        }
        int visited = 0;
        while (!roots.isEmpty()) {
            ka.f_2 node = (ka.f_2) roots.iterator().next();
            roots.remove(node);
            visited++;
            for (ka.f_2 dependent : (HashSet<ka.f_2>) node.b) {
                dependent.c.remove(node);
                if (dependent.c.isEmpty()) {
                    roots.add(dependent);
                }
            }
        }
        // Fewer visits than components means some nodes never reached an empty `c`. In a two-node
        // cycle A⇄B neither is ever a root, so the count stays 0 and both are listed, being nodes
        // that still have edges both ways.
        if (visited != components.size()) {
            ArrayList cycle = new ArrayList();
            for (ka.f_2 node : (HashSet<ka.f_2>) allNodes) {
                if (!node.c.isEmpty() && !node.b.isEmpty()) {
                    cycle.add(node.a);
                }
            }
            throw new ka.i("Dependency cycle detected: " + Arrays.toString(cycle.toArray()), 16);
        }
    }

    /**
     * Merges every scope's names through `u_2.n0`; if any scope returns null, the whole result is
     * null, discarding names already gathered.
     */
    public static final HashSet collectNames(Iterable scopes) {
        HashSet names = new HashSet();
        for (bg.o_2 scope : (Iterable<bg.o_2>) scopes) {
            Set scopeNames = scope.d();
            if (scopeNames == null) {
                return null;
            }
            u_2.n0(names, scopeNames);
        }
        return names;
    }

    /** Validates the request parameters and returns them as a sorted, "&"-joined body. */
    public static byte[] buildRequestBody(LinkedHashMap params, String token) {
        try {
            String action = (String) params.get("action");
            // `RequestRules.reject()` is followed by `throw null`, so if it ever returned, a
            // `NullPointerException` would still stop the request; the same pairing recurs below.
            if (action == null) {
                RequestRules.reject();
                throw null;
            }
            Set allowedKeys;
            // Each action has its own fixed key set; an unknown action is rejected. `revoke_token`
            // and `state` share `kd.y_2.o`.
            switch (action) {
                case "set_enabled":
                    allowedKeys = j_2.F0(new String[]{"enabled", "request_id", "expected_revision"});
                    break;
                case "lookup":
                    allowedKeys = j_2.F0(new String[]{"member_type", "member_value"});
                    break;
                case "remove":
                    allowedKeys = j_2.F0(new String[]{"relation_id", "request_id", "expected_revision",
                            "expected_relation_revision"});
                    break;
                case "set_member_enabled":
                    allowedKeys = j_2.F0(new String[]{"relation_id", "enabled", "request_id", "expected_revision",
                            "expected_relation_revision"});
                    break;
                case "add":
                    allowedKeys = j_2.F0(new String[]{"member_type", "member_value", "expected_member_id",
                            "expected_lookup_version", "request_id", "expected_revision"});
                    break;
                case "revoke_token":
                    allowedKeys = kd.y_2.o;
                    break;
                case "leave":
                    allowedKeys = j_2.F0(new String[]{"relation_id", "request_id", "expected_revision",
                            "expected_relation_revision"});
                    break;
                case "state":
                    allowedKeys = kd.y_2.o;
                    break;
                case "resolve_operation":
                    allowedKeys = j_2.F0(new String[]{"username", "credential", "operation"});
                    break;
                case "authenticate":
                    allowedKeys = j_2.F0(new String[]{"username", "credential"});
                    break;
                case "cancel_operation":
                    allowedKeys = j_2.F0(new String[]{"username", "credential", "operation"});
                    break;
                default:
                    RequestRules.reject();
                    throw null;
            }
            LinkedHashSet expectedKeys = kd.f0_2.I(allowedKeys, "action");
            // The keys must match `expectedKeys` exactly, so a missing or extra parameter falls
            // through to the rejection at the end. A non-string value fails its cast, and that
            // `ClassCastException` leaves through the catch below.
            if (params.keySet().equals(expectedKeys)) {
                for (Object value : params.values()) {
                    // Each value may be at most 4096 bytes once encoded with `vg.a_2.a`, so
                    // multi-byte characters count by their encoded size, not their character
                    // count.
                    byte[] bytes = ((String) value).getBytes(vg.a_2.a);
                    if (bytes.length > 4096) {
                        RequestRules.reject();
                        throw null;
                    }
                }
                // Keys and values together are capped at 8192 encoded bytes before any separators
                // are added; the joined body is checked again below.
                int totalLength = 0;
                for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                    Charset charset = vg.a_2.a;
                    byte[] keyBytes = ((String) entry.getKey()).getBytes(charset);
                    byte[] valueBytes = ((String) entry.getValue()).getBytes(charset);
                    totalLength += keyBytes.length + valueBytes.length;
                }
                if (totalLength <= 8192) {
                    // Credential actions must send no session token, a username that `vg.g_2.z0`
                    // does not flag, and a non-empty credential. Every other action needs a token
                    // matching `rgas1.` followed by 64 lowercase hex digits, 70 characters in all.
                    if (o_2.r0(j_2.F0(new String[]{"authenticate", "resolve_operation", "cancel_operation"}),
                            params.get("action"))) {
                        // Credential actions must carry credentials and no session token
                        CharSequence username = (CharSequence) params.get("username");
                        CharSequence credential = (CharSequence) params.get("credential");
                        if (token != null || username == null || vg.g_2.z0(username)
                                || credential == null || credential.length() == 0) {
                            throw new RequestRejectedException("auth_required");
                        }
                    } else if (token == null || !m1.a_2.r("rgas1\\.[a-f0-9]{64}", "compile(...)", token)) {
                        throw new RequestRejectedException("auth_required");
                    }
                    // Revision and id fields are checked numerically when present, with the second
                    // argument true only for the two keys ending in `_id`.
                    for (String key : (List<String>) kd.p_2.g0(new String[]{"expected_revision",
                            "expected_relation_revision", "relation_id", "expected_member_id"})) {
                        String value = (String) params.get(key);
                        if (value != null) {
                            RequestRules.checkNumber(new gb.q_2(value), key.endsWith("_id"));
                        }
                    }
                    String requestId = (String) params.get("request_id");
                    // A request id must be 8 to 128 characters long, start with a letter or digit,
                    // and continue with letters, digits, `_`, `.`, `:` or `-`.
                    if (requestId != null && !m1.a_2.r("[A-Za-z0-9][A-Za-z0-9_.:\\-]{7,127}", "compile(...)", requestId)) {
                        RequestRules.reject();
                        throw null;
                    }
                    String enabled = (String) params.get("enabled");
                    if (enabled != null && !enabled.equals("0") && !enabled.equals("1")) {
                        RequestRules.reject();
                        throw null;
                    }
                    String lookupVersion = (String) params.get("expected_lookup_version");
                    if (lookupVersion != null && !m1.a_2.r("[a-f0-9]{64}", "compile(...)", lookupVersion)) {
                        RequestRules.reject();
                        throw null;
                    }
                    // Copying into a `TreeMap` sorts entries by key, so the body does not depend
                    // on the caller's insertion order; for `lookup` the order is action,
                    // member_type, member_value.
                    Set entries = new TreeMap<>(params).entrySet();
                    byte[] body = o_2.C0(entries, "&", null, null, new EntryJoiner(1), 30).getBytes(vg.a_2.a);
                    // Separators and entry formatting add bytes, so the joined body is checked
                    // against 8192 again.
                    if (body.length > 8192) {
                        RequestRules.reject();
                        throw null;
                    }
                    return body;
                }
            }
            RequestRules.reject();
            throw null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Below API 31 the edge effect has no distance to report, so 0 is returned.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return s0.d_2.b(edgeEffect);
        }
        return 0.0f;
    }

    /**
     * A non-`AuthException` error has a null code and always maps to `TRANSPORT`.
     */
    public static FailureKind mapErrorToStatus(Exception error) {
        AuthException authError = (error instanceof AuthException) ? (AuthException) error : null;
        String errorCode = authError != null ? authError.errorCode : null;
        // Unauthorized status or an auth error code means the user has to sign in again
        if (authError != null && authError.statusCode == 401
                || Arrays.asList("DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_EXPIRED", "AUTH_INVALID", "AUTH_REQUIRED", "ACCESS_EXPIRED", "ACCESS_INVALID", "MANUAL_LOGIN_REQUIRED").contains(errorCode)) {
            return FailureKind.SIGN_IN;
        }

        // The null check is needed because a switch on a null string throws.
        if (errorCode != null) {
            switch (errorCode) {
                case "INVALID_QR":
                case "QR_INVALID":
                case "QR_NOT_FOUND":
                    return FailureKind.INVALID;

                case "QR_APPROVAL_REVOKED":
                case "QR_CANCELLED":
                case "QR_ALREADY_CONSUMED":
                case "QR_EXPIRED":
                case "QR_ALREADY_DECIDED":
                    return FailureKind.EXPIRED;
            }
        }
        return FailureKind.TRANSPORT;
    }

    /**
     * Records both the value and the fact that the user chose, so `isAutoSelectEnabled` reads
     * `auto_select` from then on.
     */
    public static void enableAutoSelect(Context context) {
        autoSelectCount++;
        context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).edit()
                .putBoolean("auto_select", true)
                .putBoolean("auto_select_user_choice_set", true)
                .apply();
    }

    public static final v_2 readAnnotation(mf.h_2 annotation, of.f_2 strings) {
        String className = getQualifiedName(strings, annotation.q);
        ArrayList arguments = new ArrayList();
        for (mf.f_2 argument : (Iterable<mf.f_2>) annotation.r) {
            p0_2 value = readValue(argument.r, strings);
            jd.h_2 pair = null;
            if (value != null) {
                String name = strings.getString(argument.q);
                pair = new jd.h_2(name, value);
            }
            if (pair != null) {
                arguments.add(pair);
            }
        }
        return new v_2(className, c0_2.V(arguments));
    }

    /**
     * Auto-select defaults to on until a user choice is recorded; once
     * `auto_select_user_choice_set` is true, the stored flag decides, so a stored false gives
     * false.
     */
    public static boolean isAutoSelectEnabled(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
        return !prefs.getBoolean("auto_select_user_choice_set", false) || prefs.getBoolean("auto_select", true);
    }

    /**
     * An unknown stored name makes `valueOf` throw, and that failure is caught and answered with
     * `UNKNOWN`.
     */
    public static ReportAvailability getReportAvailability(Context context) {
        try {
            String value = context.getApplicationContext()
                    .getSharedPreferences("galmevex_location_reporting", 0)
                    .getString("report_availability", "UNKNOWN");
            return ReportAvailability.valueOf(value != null ? value : "UNKNOWN");
        } catch (Throwable ignored) {
            return ReportAvailability.UNKNOWN;
        }
    }

    /**
     * Always stamps `consent_version` 2 and marks the change as waiting for sync, so
     * `buildLocationPayload` can report a withdrawal.
     */
    public static void setConsent(Context context, boolean value) {
        SharedPreferences.Editor edit = context.getApplicationContext()
                .getSharedPreferences("galmevex_location_reporting", 0)
                .edit()
                .putBoolean("consent", value)
                .putInt("consent_version", 2)
                .putBoolean("pending_consent_sync", true);
        // On withdrawal, the cached fix is removed; with `last_captured_at` gone,
        // `getCachedLocation` reads 0 and returns null.
        if (!value) {
            edit
                    .putString("report_availability", "UNKNOWN")
                    .remove("last_lat")
                    .remove("last_lng")
                    .remove("last_accuracy")
                    .remove("last_captured_at");
        }
        // `apply` writes in the background, but the in-memory preferences already show the change
        // to readers in this process.
        edit.apply();
    }

    public static JSONObject buildLocationPayload(Context context, String trigger, LocationSnapshot loc, String serverId, boolean autoSelect) throws JSONException {
        boolean consent = hasLocationConsent(context);
        boolean pendingConsentSync = context.getApplicationContext()
                .getSharedPreferences("galmevex_location_reporting", 0)
                .getBoolean("pending_consent_sync", false);
        // A withdrawal still waiting for sync overrides the caller's trigger with
        // `consent_withdrawn`; this method does not clear the pending flag.
        String effectiveTrigger = (pendingConsentSync && !consent) ? "consent_withdrawn" : trigger;
        boolean available = consent && loc != null;

        JSONObject payload = new JSONObject()
                .put("location_schema", 2)
                .put("location_platform", "android");
        boolean prefsFlag = AppSettings.enabled;
        payload.put("app", "android_galmevex")
                .put("source", "web")
                .put("ver", "20.22.0")
                .put("ser", 2520)
                .put("request_id", UUID.randomUUID().toString())
                .put("sent_at_ms", System.currentTimeMillis());
        String userId = AppSettings.getPrefString(context, "userid");
        payload.put("userid", userId == null ? "" : userId)
                .put("imei", AppSettings.getDeviceId(context))
                .put("serverid", serverId)
                .put("gps_auto_select", autoSelect ? 1 : 0)
                .put("location_available", available ? 1 : 0)
                .put("location_permission", getLocationPermissionState(context))
                .put(
                        "location_access_scope",
                        !hasLocationPermission(context) ? "unavailable" :
                                hasBackgroundLocation(context) ? "background" :
                                        "foreground"
                )
                .put("location_trigger", effectiveTrigger)
                .put("location_consent", consent ? 1 : 0);
        // The reported version is never below 2, so a stored 0 from an earlier install is sent as
        // 2.
        int consentVersion = context.getApplicationContext()
                .getSharedPreferences("galmevex_location_reporting", 0)
                .getInt("consent_version", 0);
        payload.put("location_consent_version", consentVersion >= 2 ? consentVersion : 2);

        if (available && loc != null) {
            long capturedAt = loc.capturedAt;
            // The age is clamped to 0 when the capture time lies ahead of the clock, and integer
            // division truncates; for example 65,400 ms becomes 65 s.
            long age = System.currentTimeMillis() - capturedAt;
            if (age < 0) {
                age = 0;
            }
            // `Locale.US` forces `.` as the decimal mark whatever the device locale; coordinates
            // are rounded to 6 places and accuracy to 1.
            payload.put("location_lat", String.format(Locale.US, "%.6f", loc.latitude))
                    .put("location_lng", String.format(Locale.US, "%.6f", loc.longitude))
                    .put("location_accuracy_m", String.format(Locale.US, "%.1f", loc.accuracy))
                    .put("location_captured_at_ms", capturedAt)
                    .put("location_age_sec", age / 1000)
                    .put("location_source", loc.source);
        }
        return payload;
    }

    /**
     * Returns null unless every stored field is present and readable and the fix is no older than
     * `maxAgeMs`; for example, with a 3,600,000 ms limit, a fix captured two hours ago is null.
     */
    public static LocationSnapshot getCachedLocation(Context context, long maxAgeMs) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);

        long capturedAt = prefs.getLong("last_captured_at", 0);
        // A missing timestamp reads as 0 and is treated as no cache.
        if (capturedAt <= 0 || System.currentTimeMillis() - capturedAt > maxAgeMs) {
            return null;
        }

        String latStr = prefs.getString("last_lat", null);
        if (latStr == null) return null;
        Double lat = null;
        try {
            // A string that fails `m_2.g0` or fails to parse leaves the value null, which discards
            // the whole cache rather than returning partial data.
            if (m_2.g0(latStr)) lat = Double.parseDouble(latStr);
        } catch (NumberFormatException ignored) {
        }
        if (lat == null) return null;
        double latitude = lat;

        String lngStr = prefs.getString("last_lng", null);
        if (lngStr == null) return null;
        Double lng = null;
        try {
            if (m_2.g0(lngStr)) lng = Double.parseDouble(lngStr);
        } catch (NumberFormatException ignored) {
        }
        if (lng == null) return null;
        double longitude = lng;

        String accuracyStr = prefs.getString("last_accuracy", null);
        if (accuracyStr == null) return null;
        Float accuracy = null;
        try {
            if (m_2.g0(accuracyStr)) accuracy = Float.parseFloat(accuracyStr);
        } catch (NumberFormatException ignored) {
        }
        if (accuracy == null) return null;
        float acc = accuracy;

        // Cached fixes are always labelled with the source `cached`, which the payload reports as
        // `location_source`.
        return new LocationSnapshot(latitude, longitude, acc, capturedAt, "cached");
    }

    public static final TextView createTitleView(Context context, int titleRes) {
        TextView textView = new TextView(context);
        textView.setText(titleRes);
        textView.setTextSize(20.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setGravity(17);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        // Takes the theme's primary text color, falling back to black when the theme has none; the
        // `TypedArray` is recycled in `finally`.
        android.content.res.TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            android.content.res.ColorStateList colorStateList = ta.getColorStateList(0);
            if (colorStateList == null) {
                colorStateList = android.content.res.ColorStateList.valueOf(android.graphics.Color.BLACK);
            }
            textView.setTextColor(colorStateList);
        } finally {
            ta.recycle();
        }

        // Padding is given in dp and converted to pixels; at density 2.0 it becomes 48 px at the
        // sides, 40 px on top and 16 px at the bottom.
        float density = textView.getResources().getDisplayMetrics().density;
        int hPad = (int) (24 * density);
        textView.setPadding(hPad, (int) (20 * density), hPad, (int) (8 * density));
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return textView;
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Names carry the process and thread ids, so concurrent callers try different names; for
        // example pid 1234 and tid 5678 start with ".font1234-5678-0".
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                // `createNewFile` creates the file only if it does not exist, so a name already
                // taken is skipped; after 100 failures the method returns null.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // try the next name
            }
        }
        return null;
    }

    /**
     * Converts a serialized constant into a value object; integer kinds narrow `value.r`, so the
     * stored long is truncated to the target width.
     */
    public static final p0_2 readValue(mf.e_2 value, of.f_2 strings) {
        // The unsigned path accepts only the first four kinds; any other kind, including a missing
        // one, throws.
        if (of.d_2.S.d(value.A)) {
            // Unsigned values
            switch (value.q == null ? -1 : i.$SwitchMap$mf$d_2[value.q.ordinal()]) {
                case 1:
                    return new l0_2((byte) value.r);
                case 2:
                    return new o0_2((short) value.r);
                case 3:
                    return new m0_2((int) value.r);
                case 4:
                    return new n0_2(value.r);
                default: {
                    String message = "Cannot read value of unsigned type: " + value.q;
                    throw new IllegalStateException(message);
                }
            }
        }
        // A missing kind yields null, which `readAnnotation` and the array case both drop instead
        // of storing.
        switch (value.q == null ? -1 : i.$SwitchMap$mf$d_2[value.q.ordinal()]) {
            case -1:
                return null;
            case 1:
                return new a0_2((byte) value.r);
            case 2:
                return new j0_2((short) value.r);
            case 3:
                return new f0_2((int) value.r);
            case 4:
                return new i0_2(value.r);
            case 5:
                return new b0_2((char) value.r);
            case 6:
                return new e0_2(value.s);
            case 7:
                return new ve.c0_2(value.t);
            case 8:
                // Any non-zero stored number reads as true.
                return new z_2(value.r != 0L);
            case 9:
                return new k0(strings.getString(value.u));
            case 10: {
                String className = getQualifiedName(strings, value.v);
                int arrayDimensions = value.z;
                // A dimension count of 0 means a plain class reference; otherwise the count is
                // kept with the class name.
                return arrayDimensions == 0 ? new g0_2(className) : new x_2(className, arrayDimensions);
            }
            case 11: {
                String className = getQualifiedName(strings, value.v);
                String enumEntryName = strings.getString(value.w);
                return new d0_2(className, enumEntryName);
            }
            case 12: {
                v_2 annotation = readAnnotation(value.x, strings);
                return new w_2(annotation);
            }
            case 13: {
                // Elements are read recursively, so nested arrays and annotations are supported;
                // elements that read as null are left out, which can shorten the array.
                ArrayList elements = new ArrayList();
                for (mf.e_2 element : (Iterable<mf.e_2>) value.y) {
                    p0_2 elementValue = readValue(element, strings);
                    if (elementValue != null) {
                        elements.add(elementValue);
                    }
                }
                return new y_2(elements);
            }
            default:
                throw new s_2(14, (byte) 0);
        }
    }

    /**
     * Below API 31 the pull goes through `s0.c_2.a`, and the full delta is returned as if all of
     * it had been used.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return s0.d_2.c(edgeEffect, deltaDistance, displacement);
        }
        s0.c_2.a(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Pairs arguments with parameters up to the shorter length; for example, 3 arguments and 2
     * parameters give 2 pairs, and the third argument is dropped from the result.
     */
    public static t0_2 flexibleTypeOf(t0_2 type) {
        if (type instanceof ig.v_2) {
            ig.v_2 substitution = (ig.v_2) type;
            q0_2[] parameters = substitution.b;
            ig.q0_2[] arguments = substitution.c;
            int count = Math.min(arguments.length, parameters.length);
            ArrayList pairs = new ArrayList(count);
            for (int index = 0; index < count; index++) {
                pairs.add(new jd.h_2(arguments[index], parameters[index]));
            }
            ArrayList projections = new ArrayList(q_2.l0(pairs));
            for (jd.h_2 pair : (ArrayList<jd.h_2>) pairs) {
                projections.add(createProjection((ig.q0_2) pair.o, (q0_2) pair.p));
            }
            ig.q0_2[] projected = (ig.q0_2[]) projections.toArray(new ig.q0_2[0]);
            return new ig.v_2(parameters, projected, true);
        }
        // Any other type is wrapped in `s0_2` with 1.
        return new s0_2(type, 1);
    }

    /**
     * Disabled location services report `unavailable` even when permission is granted. Fine
     * permission is checked before coarse, and without either the `permission_requested` flag
     * separates `denied` from `not_requested`.
     */
    public static String getLocationPermissionState(Context context) {
        Object s = context.getSystemService(Context.LOCATION_SERVICE);
        LocationManager lm = (s instanceof LocationManager) ? (LocationManager) s : null;
        boolean providerAvailable = false;
        // API 28 added `isLocationEnabled`; earlier versions count location as available when any
        // provider is enabled.
        if (Build.VERSION.SDK_INT >= 28) {
            providerAvailable = lm != null && lm.isLocationEnabled();
        } else if (lm != null) {
            List<String> enabled = lm.getProviders(true);
            providerAvailable = enabled != null && !enabled.isEmpty();
        }
        if (!providerAvailable) return "unavailable";
        if (f0.d_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) return "authorized_precise";
        if (f0.d_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) return "authorized_approximate";
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
        return prefs.getBoolean("permission_requested", false) ? "denied" : "not_requested";
    }

    public static boolean isContinuationByte(byte b) {
        return b > -65;
    }

    /**
     * Only acts when the flag is set and the input is a `kf.k_2` with a non-null `i`; everything
     * else is returned unchanged.
     */
    public static final Object mapPrimitiveType(Object possiblyPrimitiveType, boolean mapPrimitiveKotlinClasses) {
        if (mapPrimitiveKotlinClasses) {
            l_2 type = (l_2) possiblyPrimitiveType;
            if (type instanceof kf.k_2) {
                zf.c_2 jvmType = ((kf.k_2) type).i;
                if (jvmType != null) {
                    rf.c_2 classId = jvmType.r;
                    // A null class id goes to `zf.c_2.a(15)`, and `throw null` ensures the method
                    // cannot continue past it.
                    if (classId == null) {
                        zf.c_2.a(15);
                        throw null;
                    }
                    String internalName = zf.b_2.b(classId).d();
                    return kf.g_2.d(internalName);
                }
            }
        }
        return possiblyPrimitiveType;
    }

    /**
     * Maps the whole file read-only; the mapping remains usable after the channel and descriptor
     * are closed by the try-with-resources blocks.
     */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The platform's own parent intent is preferred; the manifest lookup is only the fallback.
     */
    public static Intent getParentIntent(h.j_2 activity) {
        Intent parentIntent = activity.getParentActivityIntent();
        if (parentIntent != null) {
            return parentIntent;
        }
        String parentActivityName;
        try {
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (parentActivityName == null) {
            return null;
        }
        final ComponentName target = new ComponentName(activity, parentActivityName);
        try {
            // A parent that has no parent of its own is started as a main activity; otherwise a
            // plain component intent is built.
            if (getParentActivityName(activity, target) == null) {
                parentIntent = Intent.makeMainActivity(target);
            } else {
                parentIntent = new Intent().setComponent(target);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
        return parentIntent;
    }

    /**
     * Unlike `getParentIntent`, this builds the target in `componentName`'s package and lets
     * lookup failures propagate to the caller.
     */
    public static Intent makeParentIntent(h.j_2 activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(activity, componentName);
        if (parentActivityName == null) {
            return null;
        }
        final ComponentName target = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(activity, target) == null) {
            return Intent.makeMainActivity(target);
        } else {
            return new Intent().setComponent(target);
        }
    }

    /**
     * The manifest `parentActivityName` attribute wins; otherwise the
     * `android.support.PARENT_ACTIVITY` meta-data is used, and null means neither is set.
     */
    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        int flags = Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072;
        ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, flags);
        String parentActivity;
        if (activityInfo.parentActivityName != null) {
            return activityInfo.parentActivityName;
        }
        if (activityInfo.metaData == null) {
            return null;
        }
        parentActivity = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
        if (parentActivity == null) {
            return null;
        }
        // A name beginning with `.` is relative to the caller's package, so ".Main" in package
        // "p.q" becomes "p.q.Main".
        if (parentActivity.charAt(0) == '.') {
            parentActivity = context.getPackageName() + parentActivity;
        }
        return parentActivity;
    }

    /**
     * The name from `strings.a(index)` is passed through `a0.g_2.q` with "." only when
     * `strings.b(index)` holds.
     */
    public static final String getQualifiedName(of.f_2 strings, int index) {
        String name = strings.a(index);
        return strings.b(index) ? a0.g_2.q(".", name) : name;
    }

    /**
     * Each segment is rendered on its own, so only segments that need it get backticks; for
     * example ["a", "b c"] becomes "a.`b c`".
     */
    public static final String joinNames(List list) {
        StringBuilder builder = new StringBuilder();
        for (Object obj : list) {
            rf.e_2 name = (rf.e_2) obj;
            if (builder.length() > 0) {
                builder.append(".");
            }
            builder.append(renderName(name));
        }
        return builder.toString();
    }

    /**
     * The cast is unchecked and `T` is inferred as an unchecked type at the call, so checked
     * exceptions pass through undeclared. The return type lets callers write `throw rethrow(...)`
     * to end control flow.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
