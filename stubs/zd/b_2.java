// Stand-in name for Kotlin's IntProgressionIterator (R8 name zd.b_2); q is its hasNext flag, as callers read it.
package zd;

import java.util.NoSuchElementException;

public final class b_2 implements java.util.Iterator<Integer> {
    private final int step;
    private final int last;
    public boolean q;
    private int next;

    public b_2(int first, int last, int step) {
        this.step = step;
        this.last = last;
        this.q = step > 0 ? first <= last : first >= last;
        this.next = q ? first : last;
    }

    public int nextInt() {
        int value = next;
        if (value == last) {
            if (!q) throw new NoSuchElementException();
            q = false;
        } else {
            next += step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return q;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
