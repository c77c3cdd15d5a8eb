/*
 * Immutable holder of a message, a type string and a numeric status, compared by value.
 */
package app.account2;

public final class Reply {
    public final String message;
    public final int status;
    public final String type;

    public Reply(String str, String str2, int i) {
        this.message = str;
        this.type = str2;
        this.status = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reply)) {
            return false;
        }
        Reply r = (Reply) obj;
        // Two replies are equal only when message, type and status all match.
        return ud.j_2.a(this.message, r.message) && ud.j_2.a(this.type, r.type) && this.status == r.status;
    }

    public final int hashCode() {
        // message must be non-null, since its hashCode is called directly.
        return Integer.hashCode(this.status) + com.google.android.gms.internal.play_billing.g2_2.i(this.type, this.message.hashCode() * 31, 31);
    }

    public final String toString() {
        // The message field is printed under the label "text".
        StringBuilder sb = new StringBuilder("Reply(text=");
        sb.append(this.message);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", status=");
        return com.google.android.gms.internal.play_billing.g2_2.n(sb, this.status, ')');
    }
}
