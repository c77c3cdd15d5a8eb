/*
 * One request type with method code 1 covers three endpoints; the constructor picks the endpoint
 * and records it in kind. Kind 2, the location_report URL, sends data as a raw UTF-8 body with a
 * JSON content type and its own Accept and Cache-Control headers. Kinds 0 (email_bind) and 1
 * (email_status) send data as a single "data" parameter. They use the base request's body, content
 * type and headers. Each override switches on kind, so adding an endpoint means adding a case to
 * all four methods.
 */
package app.core;

import app.ui.EmailStatusListener;
import base.Pair2;
import collections.MapExtensions;
import handlers.RetryPolicy;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import requests.StringRequest;
import runtime.Intrinsics;
import text.Charsets;

public final class ApiRequest extends StringRequest {
    /**
     * 0 for email_bind, 1 for email_status, 2 for location_report; fixed by whichever constructor
     * was used.
     */
    public final int kind;
    public final String data;
    public ApiRequest(String str, LocationUploadCallback success, LocationUploadCallback failure) {
        super(1, "https://reports.example/api/location_report.ashx", success, failure);
        this.kind = 2;
        this.data = str;
    }

    public ApiRequest(String str, EmailStatusListener listener, RetryPolicy policy) {
        super(1, "https://service.example/api/email_status.php", listener, policy);
        this.kind = 1;
        this.data = str;
    }

    public ApiRequest(String str, EmailBindCallback bind, EmailBindCallback failure) {
        super(1, "https://service.example/api/email_bind.php", bind, failure);
        this.kind = 0;
        this.data = str;
    }

    @Override
    public final byte[] getBody() {
        // Kind 2 sends data verbatim, so the caller must pass ready-made JSON text.
        switch (this.kind) {
            case 2:
                String str = this.data;
                Charset charset = Charsets.UTF_8;
                byte[] bytes = str.getBytes(charset);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                return bytes;
            default:
                return super.getBody();
        }
    }

    @Override
    public final String getBodyContentType() {
        switch (this.kind) {
            case 2:
                return "application/json; charset=utf-8";
            default:
                return super.getBodyContentType();
        }
    }

    @Override
    public final Map getHeaders() {
        switch (this.kind) {
            case 2:
                // Cache-Control no-store is sent only with the location report.
                Pair2[] pairArr = new Pair2[2];
                pairArr[0] = new Pair2("Accept", "application/json");
                pairArr[1] = new Pair2("Cache-Control", "no-store");
                HashMap hashMap = new HashMap(MapExtensions.mapCapacity(2));
                MapExtensions.putAll(hashMap, pairArr);
                return hashMap;
            default:
                return super.getHeaders();
        }
    }

    @Override
    public final Map getParams() {
        // Both email kinds post the same single field. The location kind returns the base params
        // because its payload travels in the body.
        switch (this.kind) {
            case 0:
                return MapExtensions.mapOf(new Pair2("data", this.data));
            case 1:
                return MapExtensions.mapOf(new Pair2("data", this.data));
            default:
                return super.getParams();
        }
    }
}
