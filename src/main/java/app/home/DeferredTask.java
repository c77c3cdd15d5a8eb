/*
 * Runnable acting on an AccountLookup, chosen by mode: mode 0 clears the api's cached result and
 * pending call, and any other mode sends a request whose result goes to apply, but only if the
 * lookup reports it is ready.
 */
package app.home;

import app.account.AccountLoginAction;
import app.refs.MethodRef;

public final class DeferredTask implements Runnable {
    public final int mode;
    public final AccountLookup owner;

    public DeferredTask(AccountLookup lookup, int i) {
        this.mode = i;
        this.owner = lookup;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AccountApi accountApi = this.owner.api;
                accountApi.cachedResult = null;
                accountApi.pendingCall = null;
                return;
            default:
                AccountLookup accountLookup = this.owner;
                // When the lookup is not ready the task just returns; nothing is retried here.
                if (accountLookup.isReady()) {
                    MethodRef applyRef = new MethodRef(1, accountLookup, AccountLookup.class, "apply", "apply(Lorg/json/JSONObject;)V", 0, 0, 9);
                    accountLookup.request(false, new AccountLoginAction(true, accountLookup, 1), applyRef);
                    return;
                }
                return;
        }
    }
}
