// Stand-in name for RxJava's ObservableObserveOn.ObserveOnObserver (R8 name ad.c_2): delivers each signal to the
// downstream observer through the worker, in order (the real class is internal to RxJava).
package ad;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class c_2 implements Observer<Object> {
    private final Observer<Object> downstream;
    private final tc.c_2 worker;

    public c_2(Observer<Object> downstream, tc.c_2 worker, int bufferSize) {
        this.downstream = downstream;
        this.worker = worker;
    }

    @Override
    public void onSubscribe(Disposable d) {
        downstream.onSubscribe(d);
    }

    @Override
    public void onNext(Object value) {
        worker.worker.schedule(() -> downstream.onNext(value));
    }

    @Override
    public void onError(Throwable error) {
        worker.worker.schedule(() -> downstream.onError(error));
    }

    @Override
    public void onComplete() {
        worker.worker.schedule(downstream::onComplete);
    }
}
