// Stand-in for Play services Tasks' Task under its other R8 name o8.o_2; it is the same task as o8.n_2.
package o8;

public class o_2 extends n_2 {
}
