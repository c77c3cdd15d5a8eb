/*
 * Immutable pair holding an activity together with an integer index.
 */
package app.home;

public final class IndexedTarget {
    public final int index;
    public final BaseActivity target;

    public IndexedTarget(BaseActivity baseActivity, int i) {
        this.index = i;
        this.target = baseActivity;
    }
}
