/*
 * Value holder that pairs cached JSON data with a freshness flag; equality and hashing both use
 * the two fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CacheHit {
    public final JSONObject data;
    public final boolean fresh;

    public CacheHit(JSONObject jSONObject, boolean z) {
        this.data = jSONObject;
        this.fresh = z;
    }

    @Override
    public final int hashCode() {
        // Example: a data hash of 10 with fresh true gives 10*31 + 1231 = 1541, because
        // Boolean.hashCode is 1231 for true and 1237 for false.
        return Boolean.hashCode(this.fresh) + (this.data.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Hit(data=" + this.data + ", fresh=" + this.fresh + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheHit)) {
            return false;
        }
        CacheHit cacheHit = (CacheHit) obj;
        if (!Intrinsics.areEqual(this.data, cacheHit.data) || this.fresh != cacheHit.fresh) {
            return false;
        }
        return true;
    }
}
