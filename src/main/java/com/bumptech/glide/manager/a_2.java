/*
 * HomeActivity's automatic-selection timer (kept under its R8 name). q holds the elapsed-realtime
 * deadline as a Long (null: never expires), o records that automatic selection was seen available
 * and p latches the expiry. startLocationReport arms it; updateConnectionUi reads and latches it.
 */
package com.bumptech.glide.manager;

public final class a_2 {
    public final int id;
    public boolean o;
    public boolean p;
    public Object q;

    public a_2(int id) {
        this.id = id;
    }
}
