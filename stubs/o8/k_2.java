// Stand-in for Play services Tasks' completion-listener holder (R8 name o8.k_2): runs the listener on its executor.
package o8;

import java.util.concurrent.Executor;

public class k_2 {
    final Executor executor;
    final e_2 listener;

    public k_2(Executor executor, e_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(n_2 task) {
        executor.execute(() -> listener.f(task));
    }
}
