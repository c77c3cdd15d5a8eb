// Stand-in name for kotlinx.coroutines' Dispatchers.Main (R8 name zg.o_2, build with ug.u_2): a = the main dispatcher (see yg.o_2).
package zg;

public final class o_2 {
    public static final yg.o_2 a = yg.o_2.a;
}
