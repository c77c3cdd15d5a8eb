/*
 * Holds the saved state of an AccountLinker.requestLink call and resumes that call by passing
 * itself back to it.
 */
package app.account;

import org.json.JSONObject;

import pd.c_2;

public final class AuthContinuation extends c_2 {
    public Attempt attempt;
    public JSONObject payload;
    public String providerName;
    public JSONObject proofPayload;
    public final AccountLinker owner;
    public String challengeValue;
    public Object result;
    public int state;
    public boolean started;

    public AuthContinuation(AccountLinker accountLinker, c_2 completion) {
        super(completion);
        this.owner = accountLinker;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspending call
        this.state |= Integer.MIN_VALUE;
        // Re-enters requestLink with null and false for the other arguments and this object last,
        // returning whatever that call returns.
        return this.owner.requestLink(null, null, false, null, this);
    }
}
