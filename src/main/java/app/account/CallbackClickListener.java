/*
 * Forwards a view click to an Action. Every kind ends in the same handler call, so the kind given
 * at construction does not change what a click does in this code.
 */
package app.account;

import android.view.View;

import functions.Action;

public final class CallbackClickListener implements View.OnClickListener {
    public final Action $handler;
    public final int kind;

    public CallbackClickListener(int i, Action action) {
        this.kind = i;
        this.$handler = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The handler is called on every click with no debounce, so rapid taps invoke it
                // repeatedly.
                this.$handler.invoke();
                return;
            case 1:
                this.$handler.invoke();
                return;
            case 2:
                this.$handler.invoke();
                return;
            case 3:
                this.$handler.invoke();
                return;
            case 4:
                this.$handler.invoke();
                return;
            default:
                this.$handler.invoke();
                return;
        }
    }
}
