/*
 * A stateless touch listener that reports every event as handled. Attach it to a view that should
 * stop touches reaching the views behind it.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

public final class TouchConsumer implements View.OnTouchListener {
    public TouchConsumer() {
    }

    // Consumes every touch so nothing underneath receives it.
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ArrayList arrayList = HomeActivity.SHARED_ITEMS;
        return true;
    }
}
