/*
 * Runs one of two actions on target, chosen by kind. Kind 0 returns the result of target's b();
 * any other kind calls M(false) and returns jd.t_2.a. target must have the type that its kind
 * casts to.
 */
package app.account;

public final class ActionAdapter implements wd.a_2 {
    public final int kind;
    public final wg.l_2 target;

    public ActionAdapter(wg.l_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object c() {
        switch (kind) {
            case 0:
                return ((wg.b1_2) target).b();
            default:
                {
                    Boolean value = Boolean.FALSE;
                    ((wg.m_2) target).M(value);
                    return jd.t_2.a;
                }
        }
    }
}
