// Stand-in for Play Billing's BillingFlowParams.Builder (R8 name com.bumptech.glide.manager.q_2):
// o = has package name, p_3 = subscription update params, q = product params, r = extra list.
package com.bumptech.glide.manager;

import java.util.ArrayList;

public class q_2 {
    public boolean o;
    public Object p_3;
    public Object q;
    public ArrayList r;
}
