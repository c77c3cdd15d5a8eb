// Stand-in for Play Billing's Purchase (never made here: billing answers unpaid).
package com.android.billingclient.api;

public class Purchase {
}
