// Stand-in for Play services Tasks' OnSuccessListener (R8 name o8.c_2).
package o8;

public interface c_2 {
    void e(Object result);
}
