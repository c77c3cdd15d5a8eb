/*
 * Click listener that runs the given action once per click.
 */
package app.account;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DialogActionListener implements View.OnClickListener {
    public DialogActionListener(int type, Function0 action) {
        this.type = type;
        this.action = action;
    }

    public final int type;
    public final Function0 action;

    @Override
    public void onClick(View v) {
        // Every type value, including ones outside 0 to 4, reaches action.invoke() exactly once,
        // so type does not change what a click does.
        switch (type) {
            case 0:
                action.invoke();
                break;
            case 1:
                action.invoke();
                break;
            case 2:
                action.invoke();
                break;
            case 3:
                action.invoke();
                break;
            case 4:
                action.invoke();
                break;
            default:
                action.invoke();
                break;
        }
    }
}
