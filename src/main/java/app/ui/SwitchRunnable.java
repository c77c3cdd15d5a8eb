/*
 * The account-sharing view's posted re-renders, chosen by mode. 2: the rate-limit countdown tick (render posts
 * it at most once a second while a wait runs; it clears retryScheduled so the next render may post again).
 * 3 and 4: the search box changed away from a pending query or from the shown results, which are dropped.
 */
package app.ui;

public final class SwitchRunnable implements Runnable {
    public final AccountShareView view;
    public final int mode;

    public SwitchRunnable(AccountShareView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode == 2) {
            this.view.retryScheduled = false;
        }
        this.view.render();
    }
}
