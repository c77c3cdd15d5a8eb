/*
 * Performs one share-view action chosen by the mode fixed at construction and returns Unit: modes
 * 0 and 3 open the subscription screen, mode 1 clears the search field's text, and mode 2 and the
 * default mode refresh the view.
 */
package app.ui;

import core.Unit;

public final class ViewResetAction implements ud.a_2 {
    public final int mode;
    public final AccountShareView owner;

    public ViewResetAction(AccountShareView accountShareView, int mode) {
        this.mode = mode;
        this.owner = accountShareView;
    }

    @Override
    public final Object c() {
        switch (this.mode) {
            case 0:
                this.owner.openSubscription();
                return Unit.INSTANCE;
            case 1:
                this.owner.searchField.getText().clear();
                return Unit.INSTANCE;
            case 2:
                AccountShareView.refresh(this.owner);
                return Unit.INSTANCE;
            case 3:
                this.owner.openSubscription();
                return Unit.INSTANCE;
            default:
                AccountShareView.refresh(this.owner);
                return Unit.INSTANCE;
        }
    }
}
