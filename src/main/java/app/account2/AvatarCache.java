/*
 * Shows profile avatars in ImageViews with two cache levels: an in-memory LRU keyed by URL and
 * JPEG files under the no-backup directory. loadAvatar rejects URLs that are not HTTPS or not from
 * an allowed host. It serves memory hits at once and otherwise queues a DelayedRunnable on one
 * background thread with a weak reference to the view. readCachedAvatar and writeAvatar store
 * files named by the SHA-256 key of the URL, plus a "last-" copy keyed by a derived form of the
 * URL. Writing also trims the directory through a recency sort.
 */
package app.account2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.loader.DelayedRunnable;
import app.transform.ValueMapper;
import ud.Intrinsics;

import org.pelletix.android.client.R;

public abstract class AvatarCache {
    /**
     * The cache sizes entries by bitmap byte count, so the limit is 8388608 bytes = 8 × 1024 ×
     * 1024, that is 8 MiB of decoded pixels.
     */
    public static final BitmapMemoryCache memoryCache = new BitmapMemoryCache(8388608);
    /**
     * A single thread runs avatar loads one at a time, in the order they were queued.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ConcurrentHashMap pendingRequests = new ConcurrentHashMap();

    public static String hashKey(String input) throws NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        byte[] bytes = input.getBytes(sg.a_2.a);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byte[] digest = instance.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
        // The digest bytes are joined with an empty separator using ValueMapper(11) to form the
        // file-name key. The same input always yields the same name.
        return hd.j_2.f0(digest, "", new ValueMapper(11), 30);
    }

    public static void loadAvatar(ImageView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Object tag = view.getTag();
        String previousUrl = tag instanceof String ? (String) tag : null;
        // The view's tag is replaced with the new URL before any check. The old tag is kept only
        // to decide whether to reset the image.
        view.setTag(url);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object parsed;
        try {
            parsed = new URL(url);
        } catch (Throwable th) {
            parsed = ih.b_2.j(th);
        }
        // A malformed URL is caught above and ends up here as null, so it gets the default image
        // like a non-HTTPS URL.
        URL avatarUrl = (URL) (parsed instanceof gd.i ? null : parsed);
        if (avatarUrl == null || !Intrinsics.areEqual(avatarUrl.getProtocol(), "https")) {
            view.setImageResource(R.drawable.profile_avatar_default);
            return;
        }
        // Only HTTPS images from the allowed hosts are loaded
        Set allowedHosts = hd.j_2.p0(new String[]{"images.example", "media.example"});
        String host = avatarUrl.getHost();
        Intrinsics.checkNotNullExpressionValue(host, "getHost(...)");
        // Locale.ROOT keeps lower-casing independent of the device language, so the host compares
        // equal to the allow-list entries.
        String lowerCase = host.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (!allowedHosts.contains(lowerCase)) {
            view.setImageResource(R.drawable.profile_avatar_default);
            return;
        }
        // The placeholder is shown unless the previous URL is non-empty and both URLs give the
        // same sg.g_2.u0 result with '/'. This way, switching to a related URL keeps the old
        // picture until the new one arrives.
        if (previousUrl == null || previousUrl.length() == 0 || !sg.g_2.u0('/', previousUrl, previousUrl).equals(sg.g_2.u0('/', url, url))) {
            view.setImageResource(R.drawable.profile_avatar_default);
        }
        Bitmap bitmap = (Bitmap) memoryCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        // Only a weak reference and the application context go to the background task. A queued
        // load therefore does not keep the view or its activity alive.
        WeakReference viewRef = new WeakReference<>(view);
        Context applicationContext = view.getContext().getApplicationContext();
        DelayedRunnable loadTask = new DelayedRunnable(url, applicationContext, viewRef, avatarUrl, 2);
        executor.execute(loadTask);
    }

    public static Bitmap readCachedAvatar(Context context, String url, boolean latest) {
        Object result;
        try {
            // With latest set, the "last-" file for the derived URL key is read instead of the
            // exact-URL file.
            File file = new File(new File(context.getNoBackupFilesDir(), "profile-avatars"), (latest ? "last-" + hashKey(sg.g_2.u0('/', url, url)) : hashKey(url)) + ".jpg");
            if (file.isFile()) {
                long length = file.length();
                // Only files of 1 to 262144 bytes (256 KiB) are decoded. An empty or larger file
                // gives null, as does any error thrown here.
                if (1 <= length && length < 262145) {
                    result = BitmapFactory.decodeFile(file.getPath());
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (Throwable th) {
            result = ih.b_2.j(th);
        }
        if (result instanceof gd.i) {
            return null;
        }
        return (Bitmap) result;
    }

    public static void writeAvatar(Context context, String url, byte[] data) {
        try {
            // Same 256 KiB limit as the reader, so a file written here is always accepted by
            // readCachedAvatar. An empty array writes nothing.
            if (data.length != 0 && data.length <= 262144) {
                File dir = new File(context.getNoBackupFilesDir(), "profile-avatars");
                dir.mkdirs();
                // The same bytes are saved under the exact-URL name and the "last-" name. This
                // lets readCachedAvatar with latest find an image for a related URL.
                for (String name : (List<String>) hd.p_2.g0(new String[]{hashKey(url), "last-" + hashKey(sg.g_2.u0('/', url, url))})) {
                    File target = new File(dir, name + ".jpg");
                    AtomicFile atomicFile = new AtomicFile(target);
                    FileOutputStream stream = null;
                    try {
                        // AtomicFile writes to a side file and swaps it in on finishWrite, so a
                        // reader never sees a half-written avatar. failWrite discards the partial
                        // data.
                        stream = atomicFile.startWrite();
                        stream.write(data);
                        atomicFile.finishWrite(stream);
                    } catch (Exception e) {
                        if (stream != null) {
                            atomicFile.failWrite(stream);
                        }
                    }
                }
                File[] files = dir.listFiles();
                if (files != null) {
                    ArrayList avatars = new ArrayList();
                    for (File file : files) {
                        String fileName = file.getName();
                        Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
                        if (fileName.endsWith(".jpg")) {
                            avatars.add(file);
                        }
                    }
                    // All .jpg files are sorted with RecencyComparator(1), and every file in the
                    // collection hd.o_2.t0 returns for the count 64 is deleted.
                    Iterator it = hd.o_2.t0(64, hd.o_2.P0(avatars, new RecencyComparator(1))).iterator();
                    while (it.hasNext()) {
                        ((File) it.next()).delete();
                    }
                }
            }
        } catch (Throwable th) {
            // Any error, from hashing, I/O or listing, is absorbed, so a failed write never
            // reaches the caller.
            ih.b_2.j(th);
        }
    }
}
