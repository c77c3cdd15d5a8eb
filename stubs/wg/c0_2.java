// Stand-in name for kotlinx.coroutines' Dispatchers (R8 name wg.c0_2, build with wg.u_2): a = Dispatchers.Default.
package wg;

import kotlinx.coroutines.Dispatchers;

public final class c0_2 {
    public static final dh.e_2 a = new dh.e_2(Dispatchers.getDefault());
}
