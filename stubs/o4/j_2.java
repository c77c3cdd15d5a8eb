// Stand-in for Play Billing's SubscriptionOfferDetails (R8 name o4.j_2): a = offer token.
package o4;

public class j_2 {
    public String a;
}
