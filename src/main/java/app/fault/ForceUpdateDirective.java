/*
 * Immutable record of a force-update message: body text, button label, target URL and a required
 * flag, compared field by field.
 */
package app.fault;

import a0.g_2;

public final class ForceUpdateDirective {
    public final String body;
    public final String button;
    public final boolean required;
    public final String url;

    public ForceUpdateDirective(String body, String button, String url, boolean required) {
        this.required = required;
        this.body = body;
        this.button = button;
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ForceUpdateDirective)) {
            return false;
        }
        ForceUpdateDirective forceUpdateDirective = (ForceUpdateDirective) other;
        // All four fields must match, which lets ForceUpdateDialog tell a changed directive from a
        // repeated one.
        if (this.required != forceUpdateDirective.required || !xd.k_2.a(this.body, forceUpdateDirective.body) || !xd.k_2.a(this.button, forceUpdateDirective.button) || !xd.k_2.a(this.url, forceUpdateDirective.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines required, body, button and url with the multiplier 31. These are the same
        // fields equals compares, so equal directives hash alike.
        return this.url.hashCode() + com.google.android.gms.internal.play_billing.g2_2.h(this.button, com.google.android.gms.internal.play_billing.g2_2.h(this.body, Boolean.hashCode(this.required) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // The output looks like ForceUpdateDirective(required=true, body=..., button=...,
        // url=...).
        StringBuilder sb = new StringBuilder("ForceUpdateDirective(required=");
        sb.append(this.required);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", button=");
        sb.append(this.button);
        sb.append(", url=");
        return g_2.r(sb, this.url, ')');
    }
}
