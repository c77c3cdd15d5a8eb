package app.referral;

import android.content.SharedPreferences;

import java.security.MessageDigest;

import account.sharing.DispatchFunction;

import activity.BaseActivity;

import collections.Strings;

import intrinsics.Checks;

import text.Charsets;

public final class PendingStore {
    public static final Object LOCK = new Object();
    public final SharedPreferences prefs;
    public String pending;
    public boolean loaded;

    public PendingStore(BaseActivity activity, String key, String subKey) {
        try {
            // The preferences file name is derived from a SHA-256 digest of both keys.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            StringBuilder sb = new StringBuilder();
            sb.append(key);
            sb.append((char) 0);
            sb.append(subKey);
            sb.append("\u0000web");
            byte[] bytes = sb.toString().getBytes(Charsets.UTF_8);
            byte[] digest = messageDigest.digest(bytes);
            this.prefs = activity.getSharedPreferences("native_invite_pending_v1_" + Strings.joinToString(digest, "", new DispatchFunction(18), 30), 0);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final String getPending() throws ReferralException {
        String str;
        synchronized (LOCK) {
            try {
                str = this.prefs.getString("pending", null);
                this.pending = str;
                this.loaded = true;
            } catch (Exception unused) {
                throw new ReferralException("storage_error", 0, 6);
            }
        }
        return str;
    }

    public final void setPending(String value) {
        try {
            synchronized (LOCK) {
                // Refuse to write unless the stored value is still the one last read.
                if (!this.loaded || !Checks.areEqual(this.prefs.getString("pending", null), this.pending)) {
                    throw new ReferralException("storage_error", 0, 6);
                }
                SharedPreferences.Editor editor = this.prefs.edit();
                if (value == null) {
                    editor.remove("pending");
                } else {
                    editor.putString("pending", value);
                }
                if (!editor.commit()) {
                    throw new ReferralException("storage_error", 0, 6);
                }
                this.pending = value;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Lets checked exceptions pass without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
