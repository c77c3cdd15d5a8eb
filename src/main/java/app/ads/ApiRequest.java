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

    public ApiRequest(String str, ResponseCallback listener, ab.l_2 errorListener) {
        super(1, "https://service.example/api/email_status.php", listener, errorListener);
        this.kind = 1;
        this.payload = str;
    }

    public ApiRequest(String str, EmailBindListener listener, EmailBindListener errorListener) {
        super(1, "https://service.example/api/email_bind.php", listener, errorListener);
        this.kind = 0;
        this.payload = str;
    }

    @Override
    public byte[] c() {
        switch (this.kind) {
            case 2: {
                byte[] bytes = this.payload.getBytes(tg.a_2.a);
                vd.j_2.e(bytes, "getBytes(...)");
                return bytes;
            }
            default:
                return super.c();
        }
    }

    @Override
    public String d() {
        switch (this.kind) {
            case 2:
                return "application/json; charset=utf-8";
            default:
                return super.d();
        }
    }

    @Override
    public Map f() {
        switch (this.kind) {
            case 2: {
                hd.h_2[] headers = {new hd.h_2("Accept", "application/json"), new hd.h_2("Cache-Control", "no-store")};
                HashMap map = new HashMap(id.c0_2.T(2));
                id.c0_2.Z(map, headers);
                return map;
            }
            default:
                return super.f();
        }
    }

    @Override
    public Map g() {
        switch (this.kind) {
            case 0:
                return id.c0_2.U(new hd.h_2("data", this.payload));
            case 1:
                return id.c0_2.U(new hd.h_2("data", this.payload));
            default:
                return super.g();
        }
    }
}
