/*
 * Adapts one callback argument to one of two actions chosen by the tag. Tag 7 asks the held
 * VpnService to protect the given socket and returns whether that worked. Any other tag treats the
 * held object as an AccountShareView and replaces its members with the objects in the JSON
 * "results" array. Exceptions, checked ones included, leave invoke unchanged through rethrow.
 */
package app.task;

import android.net.VpnService;

import app.ui.AccountShareView;

import functions.Action1;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

import lang.VoidResult;

import org.json.JSONArray;
import org.json.JSONObject;

import runtime.Checks;

// One-argument callback whose behaviour is selected by the tag.
public final class CallbackHandler implements Action1 {
    public final int tag;
    public final Object target;

    public CallbackHandler(int tag, Object obj) {
        this.tag = tag;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.tag) {
                case 7:
                    VpnService vpnService = (VpnService) this.target;
                    Socket socket = (Socket) obj;
                    Checks.paramNotNull(socket, "it");
                    // protect gives a primitive boolean, so it is boxed to fit the Object return
                    // type.
                    return Boolean.valueOf(vpnService.protect(socket));
                default:
                    // Cases 0-6 and 8-10 stand in CallbackHandler_parked.java.
                    AccountShareView shareView = (AccountShareView) this.target;
                    JSONObject result3 = (JSONObject) obj;
                    Checks.paramNotNull(result3, "result");
                    JSONArray jsonArray = result3.getJSONArray("results");
                    // An array of more than 20 entries is refused with IllegalArgumentException,
                    // and the view is left untouched. An array of exactly 20 passes.
                    if (jsonArray.length() > 20) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    zd.a_2 indices = y9.w_2.F(0, jsonArray.length());
                    ArrayList arrayList = new ArrayList(hd.q_2.I0(indices));
                    Iterator iterator = indices.iterator();
                    while (true) {
                        // The loop runs while spanIterator.q is true and adds the JSON object at
                        // each index that nextInt yields.
                        zd.b_2 spanIterator = (zd.b_2) iterator;
                        if (!spanIterator.q) {
                            break;
                        }
                        arrayList.add(jsonArray.getJSONObject(spanIterator.nextInt()));
                    }
                    // The list is assigned whole, not appended to, so members from an earlier call
                    // are dropped.
                    shareView.members = arrayList;
                    return VoidResult.INSTANCE;
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler's need
            // for a value here.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSON errors) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // T is erased at runtime, so the cast does nothing and the original throwable is thrown as
        // it is.
        throw (T) th;
    }
}
