/*
 * Works in one of two modes set by the constructor. Kind 0 turns a name and value pair into one
 * form-data section of a multipart body using the stored boundary; kind 1 writes the stored string
 * into the m1.b_2 it receives under SettingsStore.VALUE_KEY, then calls SettingsStore.applyValue
 * and returns null.
 */
package app.account;

import app.settings.SettingsStore;

public final class PartHeaderFormatter implements td.b_2 {
    public final String boundary;
    public final int kind;

    public PartHeaderFormatter(String boundary) {
        this.kind = 0;
        this.boundary = boundary;
    }

    @Override
    public final Object w(Object obj) {
        switch (this.kind) {
            case 0: {
                gd.h_2 pair = (gd.h_2) obj;
                ud.j_2.f(pair, "<destruct>");
                String name = (String) pair.o;
                String value = (String) pair.p;
                // Example: boundary "B", name "a", value "1" gives --B\r\nContent-Disposition:
                // form-data; name="a"\r\n\r\n1\r\n; the closing boundary line is not added here.
                StringBuilder sb = new StringBuilder("--");
                sb.append(this.boundary);
                sb.append("\r\nContent-Disposition: form-data; name=\"");
                sb.append(name);
                sb.append("\"\r\n\r\n");
                sb.append(value);
                sb.append("\r\n");
                return sb.toString();
            }
            default: {
                m1.b_2 preferences = (m1.b_2) obj;
                m1.e_2 key = SettingsStore.VALUE_KEY;
                String value = this.boundary;
                preferences.d(key, value);
                SettingsStore.applyValue(preferences, value);
                return null;
            }
        }
    }

    public PartHeaderFormatter(SettingsStore settingsStore, String value) {
        this.kind = 1;
        this.boundary = value;
    }
}
