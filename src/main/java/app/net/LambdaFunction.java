/*
 * The app's one-argument lambdas that R8 merged into one class, chosen by id. The ids ApiClient2
 * uses: 3 opens the connection for a URL; 4 and 5 give a byte as two lowercase hex digits (key
 * fingerprint, request id); 6 gives a failure's cause and 7 its text in lower case, for the
 * lowercase network keywords classifyFailure looks for. The referral ids: 15 gives a form field
 * key=value (URL-encoded, ReferralApi's body), 16 and 17 a hash byte as two hex digits (the file
 * names of PendingStore and of ZalmeRiaStore's summary), and for the invite screen's rows 23 the
 * share message, 25 the invite code, 26 the invite link of a summary, 24 a QR module's colour (dark
 * or light). The other ids (0, 2, 19) belong to their callers' parts and are not written here yet.
 */
package app.net;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import net.jalvovia.ReferralSummary;

public final class LambdaFunction implements Function1<Object, Object> {
    public final int id;

    public LambdaFunction(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        try {
            switch (id) {
                case 3:
                    return ((URL) arg).openConnection();
                case 4:
                case 5:
                case 16:
                case 17:
                    return String.format("%02x", (Byte) arg);
                case 6:
                    return ((Throwable) arg).getCause();
                case 7:
                    return String.valueOf(arg).toLowerCase(Locale.ROOT);
                case 15: {
                    Map.Entry entry = (Map.Entry) arg;
                    return URLEncoder.encode((String) entry.getKey(), "UTF-8") + "=" + URLEncoder.encode((String) entry.getValue(), "UTF-8");
                }
                case 23:
                    return ((ReferralSummary) arg).shareText;
                case 24:
                    return (Boolean) arg ? 0xFF000000 : 0xFFFFFFFF;
                case 25:
                    return ((ReferralSummary) arg).refCode;
                case 26:
                    return ((ReferralSummary) arg).inviteUrl;
                default:
                    throw new IllegalArgumentException("LambdaFunction " + id);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
