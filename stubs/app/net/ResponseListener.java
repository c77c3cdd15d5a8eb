// Stand-in name for Volley's Response.Listener as the renamed code implements it (app.net.ResponseListener,
// onResponse(String)); it is the p4.j_2 stand-in too, so the app's requests take it.
package app.net;

public interface ResponseListener extends p4.j_2 {
    void onResponse(String response);

    @Override
    default void a(String response) {
        onResponse(response);
    }
}
