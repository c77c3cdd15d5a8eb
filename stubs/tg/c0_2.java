// Stand-in name for kotlinx.coroutines' Dispatchers (R8 name tg.c0_2, build with tg.u_2): a = Dispatchers.Default.
package tg;

import kotlinx.coroutines.Dispatchers;

public final class c0_2 {
    public static final ah.e_2 a = new ah.e_2(Dispatchers.getDefault());
}
