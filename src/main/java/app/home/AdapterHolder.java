/*
 * Wraps an ItemView, handing it to the i2.s0_2 base and keeping it as adapter.
 */
package app.home;

public final class AdapterHolder extends i2.s0_2 {
    public final ItemView adapter;

    public AdapterHolder(ItemView itemView) {
        super(itemView);
        this.adapter = itemView;
    }
}
