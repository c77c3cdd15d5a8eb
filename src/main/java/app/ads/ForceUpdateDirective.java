/*
 * Holds one force-update instruction as a value: whether it is required, the body and button text,
 * and the target URL. Two directives are equal when all four fields match. UpdateDialog relies on
 * this to notice when a new directive arrives.
 */
package app.ads;

public final class ForceUpdateDirective {
    public final String body;
    public final String buttonText;
    public final boolean required;
    public final String url;

    public ForceUpdateDirective(String str, String str2, String str3, boolean z) {
        this.required = z;
        this.body = str;
        this.buttonText = str2;
        this.url = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForceUpdateDirective)) {
            return false;
        }
        ForceUpdateDirective forceUpdateDirective = (ForceUpdateDirective) obj;
        return this.required == forceUpdateDirective.required && vd.j_2.a(this.body, forceUpdateDirective.body) && vd.j_2.a(this.buttonText, forceUpdateDirective.buttonText) && vd.j_2.a(this.url, forceUpdateDirective.url);
    }

    @Override
    public final int hashCode() {
        // Combines required, body, buttonText and url in that order, each step multiplied by 31,
        // so that directives that are equal give the same hash.
        return this.url.hashCode() + com.google.android.gms.internal.play_billing.g2_2.i(this.buttonText, com.google.android.gms.internal.play_billing.g2_2.i(this.body, Boolean.hashCode(this.required) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ForceUpdateDirective(required=");
        sb.append(this.required);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", button=");
        sb.append(this.buttonText);
        sb.append(", url=");
        return a0.g_2.r(sb, this.url, ')');
    }
}
