/*
 * Holds a reply's text, type and status as an immutable value; equals, hashCode and toString each
 * cover all three fields, so two replies with equal fields compare equal.
 */
package app.account;

import com.google.android.gms.internal.play_billing.g2_2;

public final class ApiResponse {
    public final String text;
    public final String type;
    public final int status;

    public ApiResponse(String text, String type, int status) {
        this.text = text;
        this.type = type;
        this.status = status;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApiResponse)) {
            return false;
        }
        ApiResponse apiResponse = (ApiResponse) obj;
        return ud.j_2.a(this.text, apiResponse.text) && ud.j_2.a(this.type, apiResponse.type) && this.status == apiResponse.status;
    }

    @Override
    public final int hashCode() {
        // The text hash times 31 goes to g2_2.i together with the type, and the status hash is
        // added to that result; text is dereferenced directly, so a null text makes this throw
        // NullPointerException.
        return Integer.hashCode(this.status) + g2_2.i(this.type, this.text.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Reply(text=");
        sb.append(this.text);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", status=");
        return g2_2.n(sb, this.status, ')');
    }
}
