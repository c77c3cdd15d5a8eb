/*
 * Function1 used in multipart form encoding, with two variants keyed by the constructor. Variant 0
 * turns a name/content pair into one form-data part delimited by the boundary. Variant 1 stores
 * the boundary value in a header snapshot under FormDataHelper's content-type key and then passes
 * it to appendBoundary.
 */
package app.account2;

import builders.StringBuilderTail;
import concat.StringConcat;
import forms.FormDataHelper;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import prefs.ContentType;
import prefs.PreferencesSnapshot;

public final class MultipartPartEncoder implements Function1 {
    public final int variant;
    public final String value;

    public MultipartPartEncoder(String value) {
        this.variant = 0;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                Pair field = (Pair) obj;
                String name = (String) field.getFirst();
                String content = (String) field.getSecond();
                // For boundary B, name n and content c, the part is "--B", CRLF, the
                // Content-Disposition header with name="n", a blank line, then c followed by CRLF.
                return StringBuilderTail.appendAll(StringConcat.concat("--", this.value, "\r\nContent-Disposition: form-data; name=\"", name, "\"\r\n\r\n"), content, "\r\n");
            default:
                PreferencesSnapshot multipartHeaders = (PreferencesSnapshot) obj;
                ContentType mimeContentType = FormDataHelper.CONTENT_TYPE;
                String str = this.value;
                multipartHeaders.put(mimeContentType, str);
                FormDataHelper.appendBoundary(multipartHeaders, str);
                // Returns null because this variant works only by changing the snapshot.
                return null;
        }
    }

    public MultipartPartEncoder(FormDataHelper helper, String value) {
        this.variant = 1;
        this.value = value;
    }
}
