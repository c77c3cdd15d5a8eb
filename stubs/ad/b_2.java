// Stand-in name for RxJava's ObservableFromCallable (R8 name ad.b_2); hands on to Observable.fromCallable.
package ad;

import io.reactivex.rxjava3.core.Observable;
import java.util.concurrent.Callable;

public class b_2 extends v9.b_2 {
    @SuppressWarnings("unchecked")
    public b_2(Callable<?> callable) {
        super((Observable<Object>) Observable.fromCallable(callable));
    }
}
