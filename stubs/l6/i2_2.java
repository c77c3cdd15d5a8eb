// Stand-in for Google Mobile Ads' initialization task (R8 name l6.i2_2): runs the settings manager's initialization.
package l6;

public class i2_2 implements Runnable {
    final j2_2 manager;

    public i2_2(j2_2 manager, int kind) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.c();
    }
}
