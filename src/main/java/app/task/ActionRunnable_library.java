// Cases 0-6, 28 and default of ActionRunnable (with its persistQueue helper): library code R8 merged
// into the app class (Credential Manager's selector failure, androidx.activity, emoji2's font loader,
// ProcessLifecycleOwner's dispatch, Toolbar, Firebase messaging's queue and bind timeout); no built
// file constructs ActionRunnable with these kinds. Moved out of ActionRunnable.java unchanged and parked.
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Trace;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import app.task.k_2;
import y9.w_2;
import za.c0_2;

final class ActionRunnable_library {
    // Writes the queued items, each followed by the separator, to the shared preferences.
    private final void persistQueue() {
        e4.a_2 queue = (e4.a_2) this.target;
        synchronized ((ArrayDeque) queue.r) {
            SharedPreferences.Editor editor = ((SharedPreferences) queue.p).edit();
            String key = (String) queue.t;
            StringBuilder sb = new StringBuilder();
            for (String item : (ArrayDeque<String>) queue.r) {
                sb.append(item);
                sb.append((String) queue.q);
            }
            // apply() writes to disk asynchronously, so a reader right after this call may still
            // see the old file contents.
            editor.putString(key, sb.toString()).apply();
        }
    }

    public final void run() {
        switch (this.kind) {
            // Kinds 0 and 5 send the same message with code 3 and differ only in which accessor
            // supplies the receiver.
            case 0:
                ((q1.h_2) ((k_2) this.target).c()).b(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                break;
            case 1:
                ((androidx.activity.g_2) this.target).invalidateOptionsMenu();
                break;
            case 2:
                androidx.activity.h_2.a((androidx.activity.h_2) this.target);
                break;
            case 3:
                // Builds the emoji metadata from the fetched font and reports it to the loader's callback.
                FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = (FontRequestEmojiCompatConfig.FontRequestMetadataLoader) this.target;
                // Returns early when the callback field is already null, which skips the font
                // fetch entirely.
                synchronized (loader.r) {
                    if (loader.v == null) {
                        return;
                    }
                }
                try {
                    m0.i fontInfo = loader.c();
                    int resultCode = fontInfo.e;
                    if (resultCode == 2) {
                        synchronized (loader.r) {
                        }
                    }
                    // Any non-zero result is thrown and ends up in the catch below, so it reaches
                    // the callback's error path rather than escaping run().
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    za.s_2 metadataRepo;
                    try {
                        int traceId = l0.h_2.a;
                        // The outer section opened here is closed by the finally block; the inner
                        // sections close in their own catch blocks before rethrowing, so every
                        // begin has exactly one end.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        zh.a_2 fontProviderHelper = loader.q;
                        Context context = loader.o;
                        fontProviderHelper.getClass();
                        m0.i[] fonts = {fontInfo};
                        w7.d_2 typefaceImpl = h0.e_2.a;
                        u7.a_2.d("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = h0.e_2.a.g(context, fonts, 0);
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                        MappedByteBuffer buffer = w_2.t(loader.o, fontInfo.a);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new za.s_2(typeface, w7.d_2.Q(buffer));
                        } catch (Throwable th) {
                            int traceIdOnError = l0.h_2.a;
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } finally {
                        int traceIdOnExit = l0.h_2.a;
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while the font was being built; a null callback drops the result.
                    synchronized (loader.r) {
                        v9.b_2 callback = loader.v;
                        if (callback != null) {
                            callback.y(metadataRepo);
                        }
                    }
                    // loader.b() runs after both success and failure.
                    loader.b();
                    return;
                } catch (Throwable th2) {
                    synchronized (loader.r) {
                        v9.b_2 callback = loader.v;
                        if (callback != null) {
                            callback.x(th2);
                        }
                    }
                    loader.b();
                    return;
                }
            case 4:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = owner.t;
                // ON_STOP is sent only after q has been set, so within this block a stop never
                // comes before the pause.
                if (owner.p == 0) {
                    owner.q = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.o == 0 && owner.q) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.r = true;
                }
                break;
            case 5:
                ((q1.h_2) ((c1.b_2) this.target).d()).b(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                break;
            case 6:
                ((Toolbar) this.target).m();
                break;
            case 28:
                persistQueue();
                break;
            default:
                // Every kind not listed above, including negatives, lands here. The intent's
                // action is logged and the request is completed with null.
                c0_2 bindRequest = (c0_2) this.target;
                StringBuilder sb = new StringBuilder("Service took too long to process intent: ");
                sb.append(bindRequest.a.getAction());
                sb.append(" finishing.");
                String message = sb.toString();
                Log.w("FirebaseMessaging", message);
                bindRequest.b.d(null);
                break;
        }
    }
}
