// Stand-in name for kotlinx.coroutines' Dispatchers (R8 name ug.c0_2, build with ug.u_2): a = Dispatchers.Default.
package ug;

import kotlinx.coroutines.Dispatchers;

public final class c0_2 {
    public static final bh.e_2 a = new bh.e_2(Dispatchers.getDefault());
}
