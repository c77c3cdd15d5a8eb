/*
 * Value type for a reply's text, type and status, with equality, hashing and a string form built
 * from all three fields.
 */
package app.account;

import com.google.android.gms.internal.play_billing.g2_2;

import xd.k_2;

public final class ReplyMessage {
    public final String text;
    public final String type;
    public final int status;

    public ReplyMessage(String text, String type, int status) {
        this.text = text;
        this.type = type;
        this.status = status;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReplyMessage)) {
            return false;
        }
        ReplyMessage replyMessage = (ReplyMessage) obj;
        // Two replies are equal only when text, type and status all match; text and type are
        // compared through k_2.a.
        if (!k_2.a(this.text, replyMessage.text)) {
            return false;
        }
        return k_2.a(this.type, replyMessage.type) && this.status == replyMessage.status;
    }

    public final int hashCode() {
        // text.hashCode() is called directly, so text must be non-null here.
        return Integer.hashCode(this.status) + g2_2.h(this.type, this.text.hashCode() * 31, 31);
    }

    public final String toString() {
        // The printed label is "Reply", not the class name.
        StringBuilder sb = new StringBuilder("Reply(text=");
        sb.append(this.text);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", status=");
        return g2_2.n(sb, this.status, ')');
    }
}
