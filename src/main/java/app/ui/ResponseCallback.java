package app.ui;

import android.util.Log;

import org.galmevex.android.client.ui.HomeActivity;

public final class ResponseCallback implements p4.j_2<String>, p4.i {
    public final int mode;
    public final int requestCode;
    public final Object target;

    public ResponseCallback(HomeActivity homeActivity, int requestCode, int mode) {
        this.mode = mode;
        this.target = homeActivity;
        this.requestCode = requestCode;
    }

    @Override
    public void b(p4.k_2 errorInfo) {
        HomeActivity activity = (HomeActivity) this.target;
        // Clears the in-flight mark sendAppReadyRequest set, so the retry can send again.
        activity.busy = false;
        int retryCount = this.requestCode;
        Log.w("AppReady", "failed attempt=" + retryCount + " error=" + errorInfo.getClass().getSimpleName() + ':' + errorInfo.getMessage());
        activity.scheduleRetry(retryCount);
    }

    @Override
    public void a(String response) {
        // Cases 1 and 2 wait in ResponseCallback_parked.java; mode 0 answers only through b.
    }
}
