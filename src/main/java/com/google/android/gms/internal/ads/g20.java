/*
 * The app's prompt cooldowns (R8 placed it under this name; it is not Google's): per prompt kind and
 * user id, the time from which the prompt may show again, kept as a string under
 * "prompt_cooldown_v1.<kind>.<user id>" in the store a (the "prompt_cooldowns" preferences), read
 * against the clock b; c is the default pause (one day). Callers: RateDialog (one day after a first
 * show, 15 days after a 5-star rating, 7 after another; d when a show fails or the dialog is
 * dismissed), the e-mail binding prompt (one day after a show or dismiss, 7 or 15 on remind-later, 30 days after
 * a successful send).
 */
package com.google.android.gms.internal.ads;

import java.util.Locale;

import app.ads.PromptType;
import app.prefs.SharedPrefsStore;

public final class g20 {
    public SharedPrefsStore a;
    public ud.a_2 b;
    public long c;

    /** The entry key of a prompt kind and user. */
    public static String e(PromptType type, String userId) {
        return "prompt_cooldown_v1." + type.name().toLowerCase(Locale.ROOT) + "." + userId;
    }

    private long now() {
        return ((Number) b.c()).longValue();
    }

    /** Whether the pause of this prompt and user is over (no entry: never paused). */
    public synchronized boolean b(PromptType type, String userId) {
        String until = a.getString(e(type, userId));
        long next = 0L;
        try {
            if (until != null) next = Long.parseLong(until);
        } catch (NumberFormatException ignored) {
            // an unreadable entry does not hold the prompt back
        }
        return now() >= next;
    }

    /** Approval to show: a prompt the app raises by itself (automatic) waits for its pause; one the user asked for shows. */
    public boolean a(PromptType type, String userId, boolean automatic) {
        return !automatic || b(type, userId);
    }

    /** Pauses the prompt for the given number of days from now. */
    public synchronized void f(PromptType type, String userId, int days) {
        a.putString(e(type, userId), String.valueOf(now() + days * 86400000L));
    }

    /** Same as f (the name Home's e-mail flow uses). */
    public void setCooldown(PromptType type, String userId, int days) {
        f(type, userId, days);
    }

    /** Records the prompt as raised: it pauses for at least the default time c (a longer pause set meanwhile stands). */
    public synchronized void d(PromptType type, String userId) {
        String until = a.getString(e(type, userId));
        long next = now() + c;
        try {
            if (until != null) next = Math.max(next, Long.parseLong(until));
        } catch (NumberFormatException ignored) {
            // an unreadable entry is replaced
        }
        a.putString(e(type, userId), String.valueOf(next));
    }
}
