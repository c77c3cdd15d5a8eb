// Stand-in name for RxJava's ObservableSubscribeOn (R8 name ad.e_2); hands on to Observable.subscribeOn.
package ad;

public class e_2 extends v9.b_2 {
    public e_2(v9.b_2 source, tc.d_2 scheduler) {
        super(source.observable.subscribeOn(scheduler.scheduler));
    }
}
