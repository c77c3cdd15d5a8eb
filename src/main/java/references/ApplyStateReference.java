/*
 * The app's merged one-argument method references (R8 name, renamed references.ApplyStateReference): arity,
 * receiver, owner class, name and signature as Kotlin's FunctionReference keeps them, then the kind. 8: the
 * account-sharing view's apply(JSONObject), handed the sharing state a refresh returned.
 */
package references;

import org.json.JSONObject;

import app.ui.AccountShareView;

public final class ApplyStateReference implements ud.b_2 {
    public final Object receiver;
    public final String name;
    public final int kind;

    public ApplyStateReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int mask, int kind) {
        this.receiver = receiver;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final Object w(Object value) {
        ((AccountShareView) this.receiver).apply((JSONObject) value);
        return hd.t_2.a;
    }
}
