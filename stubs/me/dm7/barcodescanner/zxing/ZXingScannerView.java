// Stand-in for the barcodescanner library's ZXingScannerView (me.dm7.barcodescanner:zxing). The camera is a device:
// what it sees is the image put in front of it (cameraImage, set by a test or the start command). While the camera
// is on, each frame is decoded with the real ZXing; a decoded code goes once to the result handler on the main
// thread and stops the preview, as the library does; a frame without a code is retried 100 ms later.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /** The image in front of the camera. */
    public static Bitmap cameraImage;
    private ResultHandler resultHandler;
    private boolean cameraOn;
    private final Runnable frame = this::previewFrame;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setAutoFocus(boolean state) {
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void startCamera() {
        cameraOn = true;
        removeCallbacks(frame);
        post(frame);
    }

    public void resumeCameraPreview(ResultHandler handler) {
        setResultHandler(handler);
        startCamera();
    }

    public void stopCamera() {
        cameraOn = false;
        removeCallbacks(frame);
    }

    private void previewFrame() {
        if (!cameraOn) return;
        Result result = decode(cameraImage);
        ResultHandler handler = resultHandler;
        if (result == null || handler == null) {
            postDelayed(frame, 100);
            return;
        }
        resultHandler = null;
        cameraOn = false;
        handler.handleResult(result);
    }

    /** A frame as the camera reads it: the code it holds, or null. */
    public static Result decode(Bitmap frame) {
        if (frame == null) return null;
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (ReaderException e) {
            return null;
        }
    }
}
