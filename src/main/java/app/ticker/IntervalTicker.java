package app.ticker;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;

/** Emits a tick every 3 s on the given scheduler: the pace of the traffic notification. */
public final class IntervalTicker implements ObservableSource<Long> {
    public final Scheduler scheduler;

    public IntervalTicker(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void subscribe(Observer<? super Long> observer) {
        Observable.interval(3, TimeUnit.SECONDS, scheduler).subscribe(observer);
    }
}
