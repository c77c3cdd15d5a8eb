// Stand-in name for RxJava's Flowable buffer size holder (R8 name tc.a_2); a = Flowable.bufferSize().
package tc;

import io.reactivex.rxjava3.core.Flowable;

public final class a_2 {
    public static final int a = Flowable.bufferSize();

    private a_2() {
    }
}
