/*
 * Carries AdsManager.requestReward's saved fields between suspensions; o records the incoming
 * value in result, sets the Integer.MIN_VALUE bit of stateBits, then re-enters
 * owner.requestReward(null, this).
 */
package app.ads;

// Continuation frame that resumes AdsManager's suspending call.
public final class ResumableCall extends nd.c_2 {
    public final AdsManager owner;
    public Object result;
    public int stateBits;
    public long savedCount;

    public ResumableCall(AdsManager owner, nd.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override public final Object o(Object value) { this.result = value; this.stateBits |= Integer.MIN_VALUE; return owner.requestReward(null, this); }
}
