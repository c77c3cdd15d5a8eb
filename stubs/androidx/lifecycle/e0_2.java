// Stand-in name for ProcessLifecycleOwner (R8 name androidx.lifecycle.e0_2) as seen by its merged dispatch
// runnable: o/p = started/resumed counters, q = pause sent, r = stop sent, t = the registry.
package androidx.lifecycle;

public class e0_2 {
    public int o;
    public int p;
    public boolean q = true;
    public boolean r = true;
    public final u_2 t = new u_2(ProcessLifecycleOwner.get().getLifecycle());
}
