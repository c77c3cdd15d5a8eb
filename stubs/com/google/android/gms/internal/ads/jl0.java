// Stand-in for Play Core's completion listener that drops a finished task from the service list (R8 name jl0).
package com.google.android.gms.internal.ads;

public class jl0 implements o8.e_2 {
    final Object service;
    final Object source;

    public jl0(int kind, Object service, Object source) {
        this.service = service;
        this.source = source;
    }

    @Override
    public void f(o8.n_2 task) {
        da.j_2 s = (da.j_2) service;
        synchronized (s.f) {
            s.e.remove(source);
        }
    }
}
