/*
 * Builds a request to a fixed app.ashx endpoint. Its body is a JSON object sent as UTF-8 bytes
 * with an application/json content type. The mode field is kept, but both branches of getBody()
 * and getBodyContentType() return the same result.
 */
package app.ui;

import java.nio.charset.Charset;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class JsonRequest extends q4.c_2 {
    public final int mode;
    public final JSONObject body;

    public JsonRequest(JSONObject body, p4.j_2 responseListener, p4.i errorListener, int mode) {
        // The first constructor argument and the listeners pass straight to the superclass, and
        // every instance uses the same URL.
        super(1, "https://api.example/google/app.ashx", responseListener, errorListener);
        this.mode = mode;
        this.body = body;
    }

    @Override
    public final byte[] getBody() {
        switch (this.mode) {
            case 0:
                // The body is serialized when getBody() is called, so changes made to the
                // JSONObject after construction are sent.
                String jSONObject = this.body.toString();
                Intrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
                Charset UTF_8 = Charsets.UTF_8;
                byte[] bytes = jSONObject.getBytes(UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                return bytes;
            default:
                String jSONObject2 = this.body.toString();
                Intrinsics.checkNotNullExpressionValue(jSONObject2, "toString(...)");
                Charset UTF_82 = Charsets.UTF_8;
                byte[] bytes2 = jSONObject2.getBytes(UTF_82);
                Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
                return bytes2;
        }
    }

    @Override
    public final String getBodyContentType() {
        switch (this.mode) {
            case 0:
            default:
                return "application/json";
        }
    }
}
