/*
 * The QR code of an invite (the qr reply's payload, an https invite link): toPng draws its modules
 * with the colour the given function picks for a dark (true) or light (false) module, 8 pixels a
 * module with ZXing's quiet zone, and returns the PNG bytes the invite screen decodes into its image.
 */
package qr;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function1;

public final class QrImage {
    public final String text;

    public QrImage(String text) {
        this.text = text;
    }

    public byte[] toPng(Function1 colorOf) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(this.text, BarcodeFormat.QR_CODE, 0, 0);
        int size = matrix.getWidth(), scale = 8;
        Bitmap bitmap = Bitmap.createBitmap(size * scale, size * scale, Bitmap.Config.ARGB_8888);
        int dark = (Integer) colorOf.invoke(true), light = (Integer) colorOf.invoke(false);
        for (int y = 0; y < size * scale; y++) {
            for (int x = 0; x < size * scale; x++) {
                bitmap.setPixel(x, y, matrix.get(x / scale, y / scale) ? dark : light);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
