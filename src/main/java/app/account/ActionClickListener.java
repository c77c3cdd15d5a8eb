/*
 * Turns a stored no-argument function into a view click listener, discarding whatever the function
 * returns.
 */
package app.account;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Every mode invokes the stored action once per click.
 */
public final /* synthetic */ class ActionClickListener implements View.OnClickListener {
    /**
     * Only picks a switch case and has no other effect; unknown values fall into the default,
     * which behaves the same as every other case.
     */
    public final /* synthetic */ int mode;
    public final /* synthetic */ Function0 action;

    public /* synthetic */ ActionClickListener(int i, Function0 function0) {
        this.mode = i;
        this.action = function0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        Function0 function0 = this.action;
        switch (i) {
            case 0:
                function0.invoke();
                return;
            case 1:
                function0.invoke();
                return;
            case 2:
                function0.invoke();
                return;
            case 3:
                function0.invoke();
                return;
            case 4:
                function0.invoke();
                return;
            default:
                function0.invoke();
                return;
        }
    }
}
