/*
 * A value object that describes one exposure by id, scope, format, unit and placement. All five
 * fields count in equals, hashCode and toString.
 */
package app.ads;

public final class Exposure {
    public final String format;
    public final String id;
    /**
     * This is the only mutable field, and it is part of equals and hashCode. Changing it while the
     * object is a key in a hash-based collection will stop lookups from finding it.
     */
    public String placement;
    public final String scope;
    public final String unit;

    public Exposure(String str, String str2, String str3, String str4, String str5) {
        vd.j_2.f(str2, "scope");
        vd.j_2.f(str4, "unit");
        this.id = str;
        this.scope = str2;
        this.format = str3;
        this.unit = str4;
        this.placement = str5;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Exposure)) {
            return false;
        }
        Exposure exposure = (Exposure) obj;
        return vd.j_2.a(this.id, exposure.id) && vd.j_2.a(this.scope, exposure.scope) && vd.j_2.a(this.format, exposure.format) && vd.j_2.a(this.unit, exposure.unit) && vd.j_2.a(this.placement, exposure.placement);
    }

    @Override
    public final int hashCode() {
        // Starts from the id hash multiplied by 31 and mixes in scope, format and unit one after
        // another. The placement hash is added last.
        return this.placement.hashCode() + com.google.android.gms.internal.play_billing.g2_2.i(this.unit, com.google.android.gms.internal.play_billing.g2_2.i(this.format, com.google.android.gms.internal.play_billing.g2_2.i(this.scope, this.id.hashCode() * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Exposure(id=");
        sb.append(this.id);
        sb.append(", scope=");
        sb.append(this.scope);
        sb.append(", format=");
        sb.append(this.format);
        sb.append(", unit=");
        sb.append(this.unit);
        sb.append(", placement=");
        return a0.g_2.r(sb, this.placement, ')');
    }
}
