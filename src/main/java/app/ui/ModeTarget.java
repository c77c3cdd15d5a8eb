/*
 * Pairs an activity with a mode number in two final fields and has no behaviour.
 */
package app.ui;

public final class ModeTarget {
    public final int mode;
    public final BaseActivity target;

    public ModeTarget(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.target = baseActivity;
    }
}
