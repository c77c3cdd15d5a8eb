package app.ui;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

public final class TouchBlocker implements View.OnTouchListener {

    // Consumes every touch so the view does not react to it.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ArrayList arrayList = HomeActivity.serverList;
        return true;
    }
}
