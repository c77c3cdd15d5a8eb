package app.ads;

import app.ui.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public final class ApiRequest extends q4.c_2 {
    // 0: email bind, 1: email status, 2: location report
    public final int kind;
    public final String payload;

    public ApiRequest(String str, LocationUploadCallback listener, LocationUploadCallback errorListener) {
        super(1, "https://relay.example/api/location_report.ashx", listener, errorListener);
        this.kind = 2;
        this.payload = str;
    }

    public ApiRequest(String str, p4.j_2 listener, p4.i errorListener) {
        super(1, "https://service.example/api/email_status.php", listener, errorListener);
        this.kind = 1;
        this.payload = str;
    }

    public ApiRequest(String str, EmailBindResponseHandler listener, EmailBindResponseHandler errorListener) {
        super(1, "https://service.example/api/email_bind.php", listener, errorListener);
        this.kind = 0;
        this.payload = str;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        switch (this.kind) {
            case 2: {
                byte[] bytes = this.payload.getBytes(tg.a_2.a);
                vd.j_2.e(bytes, "getBytes(...)");
                return bytes;
            }
            default:
                return super.getBody();
        }
    }

    @Override
    public String getBodyContentType() {
        switch (this.kind) {
            case 2:
                return "application/json; charset=utf-8";
            default:
                return super.getBodyContentType();
        }
    }

    @Override
    public Map getHeaders() throws com.android.volley.AuthFailureError {
        switch (this.kind) {
            case 2: {
                hd.h_2[] headers = {new hd.h_2("Accept", "application/json"), new hd.h_2("Cache-Control", "no-store")};
                HashMap map = new HashMap(id.c0_2.T(2));
                id.c0_2.Z(map, headers);
                return map;
            }
            default:
                return super.getHeaders();
        }
    }

    @Override
    public Map getParams() throws com.android.volley.AuthFailureError {
        switch (this.kind) {
            case 0:
                return id.c0_2.U(new hd.h_2("data", this.payload));
            case 1:
                return id.c0_2.U(new hd.h_2("data", this.payload));
            default:
                return super.getParams();
        }
    }
}
