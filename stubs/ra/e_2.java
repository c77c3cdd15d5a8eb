// Stand-in name for Play Billing's BillingFlowParams.SubscriptionUpdateParams builder (R8 name ra.e_2, a merged
// class chosen by id; id 15 here). Billing answers unpaid, so it only carries its id.
package ra;

public final class e_2 {
    public final int id;

    public e_2(int id) {
        this.id = id;
    }
}
