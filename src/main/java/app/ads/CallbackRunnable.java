package app.ads;

import app.account.OptionDispatcher;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final OptionDispatcher callback;

    public CallbackRunnable(OptionDispatcher optionDispatcher, int i) {
        this.kind = i;
        this.callback = optionDispatcher;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Boolean bool = Boolean.FALSE;
                this.callback.invoke(null, bool);
                break;
            default:
                Boolean bool2 = Boolean.FALSE;
                this.callback.invoke(null, bool2);
                break;
        }
    }
}
