// Stand-in for Play services Tasks' OnFailureListener (R8 name o8.d_2).
package o8;

public interface d_2 {
    void e(Exception error);
}
