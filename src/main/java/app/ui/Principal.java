package app.ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class Principal {
    public final String id;
    public final String username;
    public final String password;
    public final boolean guest;

    public Principal(String id, String username, String password, boolean guest) {
        Intrinsics.checkNotNullParameter(password, "password");
        this.id = id;
        this.username = username;
        this.password = password;
        this.guest = guest;
    }

    /**
     * "usage24h." followed by the SHA-256 digest of `id`, `username`, `password` and `guest`
     * (NUL-separated), each digest byte as two hex digits.
     */
    public final String computeToken() throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] input = (id + '\u0000' + username + '\u0000' + password + '\u0000' + guest).getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(input, "getBytes(...)");
        byte[] output = digest.digest(input);
        Intrinsics.checkNotNullExpressionValue(output, "digest(...)");
        return "usage24h." + ArraysKt.joinToString(output, "", "", "", -1, "...", (kotlin.jvm.functions.Function1<Byte, CharSequence>) b -> String.format("%02x", b));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Principal)) {
            return false;
        }
        Principal that = (Principal) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, that.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, that.password)) {
            return false;
        }
        return this.guest == that.guest;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.guest) + ((this.password.hashCode() + (((this.username == null ? 0 : this.username.hashCode()) + ((this.id == null ? 0 : this.id.hashCode()) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Principal(id=" + this.id + ", username=" + this.username + ", password=" + this.password + ", guest=" + this.guest + ")";
    }
}
