/*
 * One click listener class serves four unrelated buttons, and the kind fixed at construction picks
 * the behavior. The three stored objects are cast to the types that branch expects, so the caller
 * must pair each kind with matching arguments or the click fails with a ClassCastException. Kind 0
 * submits an entered device code, kind 1 confirms a choice dialog, kind 2 applies a LAN proxy
 * port, and any other value toggles a release journal entry.
 */
package app.account;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import functions.Action;
import runtime.ChoiceState;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0, 1 and 2 falls into the default
     * branch.
     */
    public final int kind;
    public final Object first;
    public final KeyEvent.Callback second;
    public final Object third;

    public SwitchClickListener(Object first, KeyEvent.Callback callback, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = callback;
        this.third = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int which = this.kind;
        Object third = this.third;
        KeyEvent.Callback second = this.second;
        Object first = this.first;
        switch (which) {
            case 1: {
                ChoiceState choiceState = (ChoiceState) first;
                Dialog dialog = (Dialog) second;
                Action action = (Action) third;
                // The flag is set before the dialog closes and the action runs, so any listener
                // reading this same ChoiceState afterwards treats the dialog as answered.
                choiceState.value = true;
                dialog.dismiss();
                action.invoke();
                return;
            }
            default:
                // The kinds that only parked files construct (0, 2 and the default) stand in
                // SwitchClickListener_parked.java.
                return;
        }
    }
}
