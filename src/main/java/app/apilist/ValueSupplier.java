/*
 * Produces a value on demand from the stored request: for kind 0 an AttributeStrings built from
 * the request's source, otherwise the result of ThemeUtils.toStarProjected.
 */
package app.apilist;

import functions.ActionBlock;
import app.util.ThemeUtils;

public final class ValueSupplier implements ActionBlock {
    public final int kind;
    public final ApiRequest type;

    public ValueSupplier(ApiRequest apiRequest, int i) {
        this.kind = i;
        this.type = apiRequest;
    }

    @Override
    public final Object get() {
        Object type;
        switch (this.kind) {
            case 0:
                type = AttributeStrings.create(((ApiRequest) this.type).getSource());
                break;
            default:
                // Any kind other than 0 requires the stored request to also be a LoginRunnable, or
                // this cast throws ClassCastException.
                type = ThemeUtils.toStarProjected((LoginRunnable) this.type);
                break;
        }
        return type;
    }
}
