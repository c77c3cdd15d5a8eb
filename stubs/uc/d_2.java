// Stand-in name for RxAndroid's HandlerScheduler (R8 name uc.d_2); RxAndroid is not served, so this is RxJava's
// executor scheduler over the main looper's handler.
package uc;

import android.os.Handler;
import android.os.Looper;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class d_2 extends tc.d_2 {
    public d_2(Handler handler) {
        super(Schedulers.from(handler::post));
    }

    static d_2 main() {
        return new d_2(new Handler(Looper.getMainLooper()));
    }
}
