/*
 * The app's merged no-argument method references (R8 name, renamed commands.SearchReference): arity, receiver,
 * owner class, name and signature as Kotlin's FunctionReference keeps them, then the kind. 9: the
 * account-sharing view's search(), behind its search icon.
 */
package commands;

import app.ui.AccountShareView;

public final class SearchReference implements ud.a_2 {
    public final Object receiver;
    public final String name;
    public final int kind;

    public SearchReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int mask, int kind) {
        this.receiver = receiver;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final Object c() {
        ((AccountShareView) this.receiver).search();
        return hd.t_2.a;
    }
}
