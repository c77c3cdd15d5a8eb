// Stand-in for Google Mobile Ads' FullScreenContentCallback adapter (renamed adclient.CallbackAdapter).
package adclient;

public final class CallbackAdapter {
    public final e6.u_2 callback;

    public CallbackAdapter(e6.u_2 callback) {
        this.callback = callback;
    }
}
