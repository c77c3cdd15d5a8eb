// Stand-in name for RxJava's Observable (R8 name v9.b_2); holds a real Observable. L(observer) = subscribe.
package v9;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public class b_2 {
    public final Observable<Object> observable;

    public b_2(Observable<Object> observable) {
        this.observable = observable;
    }

    public final void L(Observer<Object> observer) {
        observable.subscribe(observer);
    }
}
