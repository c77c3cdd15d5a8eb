/*
 * Holds one notice as a record of id, title, body and publish time, plus a mutable read flag. It
 * also gives value-based equality, hashing and a readable text form. Two notices are equal only
 * when all five fields match, so changing read changes both equality and the hash.
 */
package app.notice;

import com.google.android.gms.internal.play_billing.g2_2;

import checks.Intrinsics;

public final class Notice {
    public final String id;
    public final String title;
    public final String body;
    public final long published;
    public boolean read;

    public Notice(String id, String title, String body, long published, boolean read) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.published = published;
        this.read = read;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Notice)) {
            return false;
        }
        Notice notice = (Notice) other;
        if (!Intrinsics.areEqual(this.id, notice.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, notice.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, notice.body)) {
            return false;
        }
        if (this.published != notice.published) {
            return false;
        }
        return this.read == notice.read;
    }

    @Override
    public final int hashCode() {
        // The hash folds in the fields in the order id, title, body, published, read, multiplying
        // the running total by 31 between steps. id is dereferenced directly, so a null id makes
        // hashCode throw.
        int hashCode = this.id.hashCode() * 31;
        int i = g2_2.i(this.body, g2_2.i(this.title, hashCode, 31), 31);
        return Boolean.hashCode(this.read) + ((Long.hashCode(this.published) + i) * 31);
    }

    @Override
    public final String toString() {
        return "Notice(id=" + this.id + ", title=" + this.title + ", body=" + this.body + ", published=" + this.published + ", read=" + this.read + ")";
    }
}
