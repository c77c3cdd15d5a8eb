// Stand-in name for Lifecycle.State (R8 name androidx.lifecycle.m_2); its constants are the real states.
package androidx.lifecycle;

public final class m_2 {
    public static final Lifecycle.State RESUMED = Lifecycle.State.RESUMED;

    private m_2() {
    }
}
