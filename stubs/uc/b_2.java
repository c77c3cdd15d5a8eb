// Stand-in name for RxAndroid's AndroidSchedulers (R8 name uc.b_2); a = the main-thread scheduler.
package uc;

public final class b_2 {
    public static final d_2 a = d_2.main();

    private b_2() {
    }
}
