package app.session;

import android.content.SharedPreferences;

import id.ByteEncoder;

import android.content.Context;

import app.net.LambdaFunction;

import tg.Charsets;

import vd.Intrinsics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PendingInviteStore {
    public final SharedPreferences prefs;

    public String pending;

    public boolean loaded;

    public static final Object LOCK = new Object();

    public PendingInviteStore(Context context, String accountId, String deviceId) {
        SharedPreferences prefs;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = (accountId + '\u0000' + deviceId + "\u0000web").getBytes(Charsets.UTF_8);
            prefs = context.getSharedPreferences("native_invite_pending_v1_" + ByteEncoder.encode(instance.digest(bytes), "", new LambdaFunction(4), 30), 0);
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(e);
        }
        this.prefs = prefs;
    }

    public final String getPending() throws ReferralException {
        String str;
        synchronized (LOCK) {
            try {
                str = this.prefs.getString("pending", null);
                this.pending = str;
                this.loaded = true;
            } catch (Exception e) {
                throw new ReferralException("storage_error", 0, 6);
            }
        }
        return str;
    }

    public final void setPending(String pending) {
        synchronized (LOCK) {
            if (!this.loaded || !Intrinsics.areEqual(this.prefs.getString("pending", null), this.pending)) {
                throw sneakyThrow(new ReferralException("storage_error", 0, 6));
            }
            SharedPreferences.Editor editor = this.prefs.edit();
            if (pending == null) {
                editor.remove("pending");
            } else {
                editor.putString("pending", pending);
            }
            boolean commit = editor.commit();
            if (!commit) {
                throw sneakyThrow(new ReferralException("storage_error", 0, 6));
            }
            this.pending = pending;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
