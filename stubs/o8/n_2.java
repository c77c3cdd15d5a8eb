// Stand-in for Play services Tasks' Task (R8 name o8.n_2). One build also names the lifecycle stop callback
// o8.n_2 (constructor with the fragment, listener list p), so this class carries that too.
package o8;

import java.util.ArrayList;

public class n_2 {
    public final Object a = new Object();
    public final Listeners b = new Listeners();
    public boolean c;
    public boolean d;
    public Object e;
    public Exception f;
    public final ArrayList p = new ArrayList();

    public n_2() {
    }

    public n_2(Object fragment) {
    }

    public final class Listeners {
        final ArrayList<k_2> list = new ArrayList<>();

        public void j(k_2 listener) {
            synchronized (a) {
                list.add(listener);
            }
            p();
        }
    }

    public final void b(e_2 listener) {
        b.j(new k_2(i.a, listener));
    }

    public final boolean j() {
        synchronized (a) {
            return c && !d && f == null;
        }
    }

    public final Exception g() {
        synchronized (a) {
            return f;
        }
    }

    public final Object i() {
        synchronized (a) {
            if (f != null) {
                throw new f_2(f);
            }
            return e;
        }
    }

    final void complete(Object result, Exception error) {
        synchronized (a) {
            if (c) {
                return;
            }
            c = true;
            e = result;
            f = error;
        }
        p();
    }

    public final void p() {
        ArrayList<k_2> ready;
        synchronized (a) {
            if (!c) {
                return;
            }
            ready = new ArrayList<>(b.list);
            b.list.clear();
        }
        for (k_2 listener : ready) {
            listener.a(this);
        }
    }
}
