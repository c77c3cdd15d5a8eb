// Stand-in name for RxJava's Schedulers holder (R8 name fd.f_2); a = Schedulers.io().
package fd;

import io.reactivex.rxjava3.schedulers.Schedulers;

public final class f_2 {
    public static final tc.d_2 a = new tc.d_2(Schedulers.io());

    private f_2() {
    }
}
