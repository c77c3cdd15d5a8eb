/*
 * Loads profile avatars into ImageViews through a two-level cache: an in-process BitmapMemoryCache
 * and JPEG files under no-backup storage in "profile-avatars". loadAvatar only accepts https URLs
 * on a fixed host set. It shows a memory hit at once and otherwise queues an AvatarLoadTask on a
 * single background thread. readCachedAvatar and saveAvatar share one naming scheme: the SHA-256
 * of the full URL, plus a "last-" entry keyed by the URL cut at its last '/'. Saves write both
 * names and then prune the directory to 64 files.
 */
package app.account;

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
import java.net.HttpURLConnection;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.LambdaFunction;
import collections.CollectionUtils;
import collections.ListUtils;
import collections.Strings;
import internal.Checks;
import text.Charsets;
import text.StringTrim;

import org.pelletix.android.client.R;

public abstract class AvatarCache {
    public static final BitmapMemoryCache memoryCache = new BitmapMemoryCache(8388608);
    /**
     * A single worker runs avatar loads one at a time, in the order they were queued.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ConcurrentHashMap pendingLoads = new ConcurrentHashMap();

    public static String sha256Hex(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Checks.checkNotNullValue(bytes, "getBytes(...)");
        byte[] digest = messageDigest.digest(bytes);
        Checks.checkNotNullValue(digest, "digest(...)");
        // The 32 digest bytes are joined with no separator, each formatted by
        // LambdaFunction(4) as two hex digits, which makes the file-name stem.
        return Strings.joinToString(digest, "", new LambdaFunction(4), 30);
    }

    public static void loadAvatar(final ImageView imageView, final String str) {
        Checks.checkNotNullParameter(imageView, "view");
        Object tag = imageView.getTag();
        // The previous tag is read before it is overwritten, so the old and new URLs can be
        // compared below.
        final String str2 = tag instanceof String ? (String) tag : null;
        imageView.setTag(str);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object obj;
        try {
            obj = new URL(str);
        } catch (Throwable th) {
            obj = kotlin.ResultKt.createFailure(th);
        }
        URL url = (URL) (obj instanceof kotlin.Result.Failure ? null : obj);
        // Only https URLs on the allowed avatar hosts are loaded.
        if (url == null
                || !Checks.areEqual(url.getProtocol(), "https")
                || !Strings.toSet(new String[] {"files.example", "media.example"})
                        .contains(url.getHost().toLowerCase(Locale.ROOT))) {
            // Rejected URLs get the default image. Because the tag is already set to str, a later
            // call with the same string still starts from this state.
            imageView.setImageResource(R.drawable.profile_avatar_default);
            return;
        }
        // The default placeholder is shown only when there was no previous URL or its
        // cutAtLast('/') part differs. If the parts match, the old bitmap stays visible while the
        // new one loads.
        if (str2 == null
                || str2.length() == 0
                || (!StringTrim.cutAtLast('/', str2, str2).equals(StringTrim.cutAtLast('/', str, str)))) {
            imageView.setImageResource(R.drawable.profile_avatar_default);
        }
        Bitmap bitmap = (Bitmap) memoryCache.get(str);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Weak references and the application context keep a queued task from holding the view or
        // its Activity in memory.
        final WeakReference weakReference = new WeakReference(imageView);
        final Context applicationContext = imageView.getContext().getApplicationContext();
        executor.execute(() -> {
            // Disk copy first, else the image itself (at most 256 KiB), which is then kept on disk;
            // the view gets it only if it still shows this URL.
            Bitmap loaded = readCachedAvatar(applicationContext, str, false);
            if (loaded == null) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0 && out.size() <= 262144) {
                            out.write(buffer, 0, n);
                        }
                        byte[] bytes = out.toByteArray();
                        loaded = bytes.length <= 262144 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                        if (loaded != null) {
                            saveAvatar(applicationContext, str, bytes);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    loaded = readCachedAvatar(applicationContext, str, true);
                }
            }
            if (loaded == null) {
                return;
            }
            memoryCache.put(str, loaded);
            final Bitmap shown = loaded;
            mainHandler.post(() -> {
                ImageView view = (ImageView) weakReference.get();
                if (view != null && str.equals(view.getTag())) {
                    view.setImageBitmap(shown);
                }
            });
        });
    }

    public static Bitmap readCachedAvatar(Context context, String str, boolean z) {
        Object objG;
        try {
            StringBuilder sb = new StringBuilder();
            if (z) {
                // With z set, the lookup uses the "last-" entry shared by every URL with the same
                // cutAtLast('/') part. This finds the most recently saved image for that key even
                // when the exact URL has no file.
                sb.append("last-" + sha256Hex(StringTrim.cutAtLast('/', str, str)));
            } else {
                sb.append(sha256Hex(str));
            }
            sb.append(".jpg");
            File file = new File(new File(context.getNoBackupFilesDir(), "profile-avatars"), sb.toString());
            if (file.isFile()) {
                long length = file.length();
                // Only non-empty files of at most 256 KiB are decoded.
                if (1L <= length && length < 262145L) {
                    // decodeFile returns null for data it cannot decode, so a corrupt file yields
                    // null rather than an exception.
                    objG = BitmapFactory.decodeFile(file.getPath());
                } else {
                    objG = null;
                }
            } else {
                objG = null;
            }
        } catch (Throwable th) {
            objG = kotlin.ResultKt.createFailure(th);
        }
        return (Bitmap) (objG instanceof kotlin.Result.Failure ? null : objG);
    }

    public static void saveAvatar(Context context, String str, byte[] bytes) {
        try {
            // Empty arrays or arrays over 262144 bytes are ignored without touching the disk.
            if (bytes.length != 0 && bytes.length <= 262144) {
                File dir = new File(context.getNoBackupFilesDir(), "profile-avatars");
                dir.mkdirs();
                List<String> names =
                        (List<String>)
                                ListUtils.listOf(
                                        new String[] {
                                            sha256Hex(str),
                                            "last-" + sha256Hex(StringTrim.cutAtLast('/', str, str))
                                        });
                // Both names receive the same bytes. For example, saving a URL writes the file for
                // its full-URL hash and overwrites the "last-" file for its cutAtLast('/') part.
                for (String name : names) {
                    File file = new File(dir, name + ".jpg");
                    AtomicFile atomicFile = new AtomicFile(file);
                    FileOutputStream stream = null;
                    try {
                        stream = atomicFile.startWrite();
                        stream.write(bytes);
                        atomicFile.finishWrite(stream);
                    } catch (Exception e) {
                        if (stream != null) {
                            // failWrite discards the partial temp file. The error is swallowed, so
                            // the next name is still tried and the old file under this name stays
                            // intact.
                            atomicFile.failWrite(stream);
                        }
                    }
                }
                File[] files = dir.listFiles();
                if (files != null) {
                    ArrayList list = new ArrayList();
                    for (File file : files) {
                        String fileName = file.getName();
                        Checks.checkNotNullValue(fileName, "getName(...)");
                        if (fileName.endsWith(".jpg")) {
                            list.add(file);
                        }
                    }
                    // Delete every cached avatar past the first 64 in sort order.
                    Iterator iterator =
                            CollectionUtils.drop(
                                            64,
                                            CollectionUtils.sortedWith(list, (File a, File b) -> Long.compare(b.lastModified(), a.lastModified())))
                                    .iterator();
                    while (iterator.hasNext()) {
                        ((File) iterator.next()).delete();
                    }
                }
            }
        } catch (Throwable th) {
            // Any other failure, such as a missing digest algorithm or a directory that cannot be
            // listed, is swallowed and the save simply does nothing further.
            kotlin.ResultKt.createFailure(th);
        }
    }
}
