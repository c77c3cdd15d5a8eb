// Stand-in for Play services Tasks' OnCompleteListener (R8 name o8.e_2).
package o8;

public interface e_2 {
    void f(n_2 task);
}
