// Stand-in for Play services Tasks' Continuation (R8 name o8.a_2); builds name its method p or l.
package o8;

public interface a_2 {
    default Object p(n_2 task) throws Exception {
        return task.i();
    }

    default Object l(o_2 task) {
        return task;
    }
}
