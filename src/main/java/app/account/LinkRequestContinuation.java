/*
 * Resumes AccountLinkManager.requestLink: o stores the value it receives in result, sets the top
 * bit of label, and calls requestLink again with itself as the last argument and null or false for
 * the others.
 */
package app.account;

import org.json.JSONObject;

public final class LinkRequestContinuation extends md.c_2 {
    public LinkChallenge challenge;
    public JSONObject identity;
    public boolean flag;
    public Object result;
    public int label;
    public final AccountLinkManager manager;

    public LinkRequestContinuation(AccountLinkManager accountLinkManager, md.c_2 continuation) {
        super(continuation);
        this.manager = accountLinkManager;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.requestLink(null, null, false, null, this);
    }
}
