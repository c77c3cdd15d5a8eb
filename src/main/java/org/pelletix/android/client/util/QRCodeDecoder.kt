/*
 * Decodes a barcode from an image file or a Bitmap with ZXing and returns the decoded text, or
 * null. The path variant loads a downsampled Bitmap through getDecodeAbleBitmap and passes it to
 * the Bitmap variant. That variant turns the pixels into a luminance source and tries the hybrid
 * binarizer first, then the global histogram binarizer. Both attempts read the shared HINTS map,
 * which is filled once when the object is initialized.
 */
package org.pelletix.android.client.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

import java.util.EnumMap

object QRCodeDecoder {
    /**
     * Decode hints shared by every decode call; the init block fills them before any method of the
     * object can run.
     */
    val HINTS: MutableMap<DecodeHintType, Any?> =
        EnumMap(DecodeHintType::class.java)

    init {
        val allFormats: MutableList<BarcodeFormat> = ArrayList()
        allFormats.add(BarcodeFormat.AZTEC)
        allFormats.add(BarcodeFormat.CODABAR)
        allFormats.add(BarcodeFormat.CODE_39)
        allFormats.add(BarcodeFormat.CODE_93)
        allFormats.add(BarcodeFormat.CODE_128)
        allFormats.add(BarcodeFormat.DATA_MATRIX)
        allFormats.add(BarcodeFormat.EAN_8)
        allFormats.add(BarcodeFormat.EAN_13)
        allFormats.add(BarcodeFormat.ITF)
        allFormats.add(BarcodeFormat.MAXICODE)
        allFormats.add(BarcodeFormat.PDF_417)
        allFormats.add(BarcodeFormat.QR_CODE)
        allFormats.add(BarcodeFormat.RSS_14)
        allFormats.add(BarcodeFormat.RSS_EXPANDED)
        allFormats.add(BarcodeFormat.UPC_A)
        allFormats.add(BarcodeFormat.UPC_E)
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION)
        HINTS[DecodeHintType.TRY_HARDER] = BarcodeFormat.QR_CODE
        HINTS[DecodeHintType.POSSIBLE_FORMATS] = allFormats
        HINTS[DecodeHintType.CHARACTER_SET] = "utf-8"
    }


    fun syncDecodeQRCode(picturePath: String): String? {
        val bitmap = getDecodeAbleBitmap(picturePath)
        return syncDecodeQRCode(bitmap)
    }


    /**
     * Every failure is caught and printed, so callers only ever see null. A null bitmap throws at
     * its first dereference while rgb is still null, so no second attempt is made.
     */
    fun syncDecodeQRCode(bitmap: Bitmap?): String? {
        var result: String? = null
        var rgb: RGBLuminanceSource? = null

        try {
            val width = bitmap!!.width
            val height = bitmap.height
            // One ARGB int per pixel, read row by row with the bitmap width as stride, so a 100 by
            // 50 bitmap needs 5000 ints.
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            rgb = RGBLuminanceSource(width, height, pixels)
            val rawResult = MultiFormatReader().decode(
                BinaryBitmap(HybridBinarizer(rgb)),
                HINTS
            )
            result = rawResult.text
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Retry with the histogram binarizer when the hybrid one fails
            if (rgb != null) {
                try {
                    val rawResult = MultiFormatReader().decode(
                        BinaryBitmap(GlobalHistogramBinarizer(rgb)),
                        HINTS
                    )
                    result = rawResult.text
                } catch (re: Throwable) {
                    re.printStackTrace()
                }
            }
        }
        return result
    }

    /**
     * Loads in two passes: the first decode only fills outHeight, and the second decodes with an
     * integer sample size of height divided by 400. A 1000 pixel tall image gives 2, while
     * anything under 400 gives 0 and falls back to 1. Any exception yields null.
     */
    private fun getDecodeAbleBitmap(picturePath: String?): Bitmap? {
        return try {
            var opts: BitmapFactory.Options? = BitmapFactory.Options()
            opts!!.inJustDecodeBounds = true
            BitmapFactory.decodeFile(picturePath, opts)
            val heightRatio = opts.outHeight / 400
            opts.inSampleSize = if (heightRatio > 0) heightRatio else 1
            opts.inJustDecodeBounds = false
            val bmp: Bitmap? = BitmapFactory.decodeFile(picturePath, opts)
            bmp
        } catch (e: Exception) {
            null
        }
    }
}
