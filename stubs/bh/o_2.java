// Stand-in name for kotlinx.coroutines' Dispatchers.Main (R8 name bh.o_2, build with wg.u_2): a = the main dispatcher (see yg.o_2).
package bh;

public final class o_2 {
    public static final yg.o_2 a = yg.o_2.a;
}
