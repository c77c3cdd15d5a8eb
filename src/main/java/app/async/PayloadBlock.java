/*
 * Holds a byte array, its size and a compressed flag together in final fields.
 */
package app.async;

public final class PayloadBlock {

    public final byte[] data;
    public final int size;
    public final boolean compressed;

    public PayloadBlock(byte[] data, int size, boolean compressed) {
        this.size = size;
        this.data = data;
        this.compressed = compressed;
    }
}
