/*
 * J11, the avatar editor's crop view: the crop window and starting scale follow the view's size, a
 * drag pans the picture but never uncovers the window, and the crop comes out at 512 x 512.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvatarCropViewTest {

    private static void drag(AvatarCropView view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 900, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 900, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 900, 0));
    }

    @Test
    public void panIsHeldOverTheCropWindowAndTheCropIs512() {
        AvatarCropView view = new AvatarCropView(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888));
        assertNull(view.croppedBitmap());
        view.layout(0, 0, 1080, 1920);
        float density = view.getResources().getDisplayMetrics().density;
        float size = 1080 - 32 * density;
        assertEquals((1080 - size) / 2, view.cropRect.left, 0.01f);
        assertEquals(size / 1000, view.scale, 0.0001f);

        drag(view, 500, 1500);
        assertEquals(view.cropRect.left, view.offsetX, 0.01f);
        drag(view, 1500, -3000);
        assertEquals(view.cropRect.right - 2000 * view.scale, view.offsetX, 0.01f);

        Bitmap crop = view.croppedBitmap();
        assertEquals(512, crop.getWidth());
        assertEquals(512, crop.getHeight());
    }
}
