/*
 * Holds a force-update instruction as an immutable value: whether it is required, the body and
 * button text, and a URL. equals compares all four fields, which ForceUpdateDialog uses to decide
 * whether to hide its error line, and hashCode and toString cover the same fields.
 */
package app.core;

public final class ForceUpdateDirective {
    public final boolean required;
    public final String body;
    public final String button;
    public final String url;

    /**
     * Argument order differs from field order: required comes last.
     */
    public ForceUpdateDirective(String body, String button, String url, boolean required) {
        this.required = required;
        this.body = body;
        this.button = button;
        this.url = url;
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
        if (this.required != forceUpdateDirective.required) {
            return false;
        }
        // The three strings are compared through ud.j_2.a after the boolean.
        if (!ud.j_2.a(this.body, forceUpdateDirective.body)) {
            return false;
        }
        if (!ud.j_2.a(this.button, forceUpdateDirective.button)) {
            return false;
        }
        if (!ud.j_2.a(this.url, forceUpdateDirective.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the hash of required times 31 and folds in body, button and url in that
        // order; url.hashCode is called directly, so url must be non-null here.
        return this.url.hashCode() + com.google.android.gms.internal.play_billing.g2_2.i(this.button,
                com.google.android.gms.internal.play_billing.g2_2.i(this.body,
                        Boolean.hashCode(this.required) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ForceUpdateDirective(required=");
        sb.append(this.required);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", button=");
        sb.append(this.button);
        sb.append(", url=");
        // Yields ForceUpdateDirective(required=..., body=..., button=..., url=...), with the
        // closing parenthesis passed to a0.g_2.q together with url.
        return a0.g_2.q(sb, this.url, ')');
    }
}
