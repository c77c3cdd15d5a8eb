/*
 * Immutable value holding a share's title, description, URL and text, with equality, hashing and
 * string form all based on the four fields. Only text is checked as non-null at construction; the
 * other three may be null.
 */
package app.ui;

import com.google.android.gms.internal.play_billing.g2_2;

import runtime.Checks;

public final class SharePayload {

    public final String title;

    public final String desc;

    public final String url;

    public final String text;

    public SharePayload(String title, String desc, String url, String text) {
        Checks.checkNotNullParameter(text, "text");
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SharePayload)) {
            return false;
        }
        SharePayload sharePayload = (SharePayload) obj;
        // Payloads are equal only when all four fields match pairwise through Checks.areEqual.
        if (!Checks.areEqual(this.title, sharePayload.title) || !Checks.areEqual(this.desc, sharePayload.desc) || !Checks.areEqual(this.url, sharePayload.url) || !Checks.areEqual(this.text, sharePayload.text)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The title's hash (0 when null) times 31 seeds the fold; desc and then url go through
        // g2_2.i with 31, and the text's hash is added last.
        return this.text.hashCode() + g2_2.i(this.url, g2_2.i(this.desc, (this.title == null ? 0 : this.title.hashCode()) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // Renders as SharePayload(title=…, desc=…, url=…, text=…); StringBuilder prints a null
        // field as null.
        return new StringBuilder("SharePayload(title=").append(this.title).append(", desc=").append(this.desc).append(", url=").append(this.url).append(", text=").append(this.text).append(')').toString();
    }
}
