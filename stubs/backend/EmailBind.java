// Stand-in for the e-mail binding service the home screen names: https://service.example/api/email_status.php and
// email_bind.php (the e-mail binding prompt, app.ads.EmailBindManager). Form field data = the AES-CBC JSON request
// (the key and IV the app holds for it); the status reply is sealed with the app's reply key, the bind reply is JSON.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EmailBind {
    /** Key/IV of the requests' "data" field (EmailBindManager.bindEmail, HomeUpdateTask's status query). */
    static final String[] REQUEST_KEY = {"AES_KEY_16_BYTES", "AES_IV__16_BYTES"};
    /** Key/IV of the status reply (ResponseCallback mode 1, the same key as its rating reply). */
    static final String[] REPLY_KEY = BackendServer.RATING_KEY;

    final BackendServer b;
    /** The e-mail bound per account id; a bind sends a confirmation mail. */
    public final Map<String, String> bound = new HashMap<>();
    /** Accounts whose bound address was confirmed through the mail's link. */
    public final Set<String> confirmed = new HashSet<>();

    EmailBind(BackendServer b) { this.b = b; }

    static byte[] decrypt(String[] key, byte[] in) throws java.security.GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key[0].getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(key[1].getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(in);
    }

    synchronized String handle(String path, Map<String, String> p) {
        try {
            JsonObject r = JsonParser.parseString(new String(decrypt(REQUEST_KEY,
                    Base64.getDecoder().decode(p.getOrDefault("data", ""))), StandardCharsets.UTF_8)).getAsJsonObject();
            String user = r.get("user_id").getAsString();
            boolean known = b.accounts.containsKey(user);
            JsonObject o = new JsonObject();
            if (path.endsWith("/email_bind.php")) {
                // An empty field in confirmation mode resends the mail to the bound address.
                String given = r.get("email").getAsString().trim(), email = given.isEmpty() ? bound.getOrDefault(user, "") : given;
                boolean taken = bound.entrySet().stream().anyMatch(e -> !e.getKey().equals(user) && e.getValue().equalsIgnoreCase(email));
                int code = !known ? 404 : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || taken ? 400 : 0;
                if (code == 0 && !email.equalsIgnoreCase(bound.getOrDefault(user, ""))) { bound.put(user, email); confirmed.remove(user); }
                o.addProperty("code", code);
                return o.toString();
            }
            String email = bound.getOrDefault(user, "");
            o.addProperty("code", known ? 0 : 1);
            o.addProperty("has_email", !email.isEmpty());
            o.addProperty("email_check", confirmed.contains(user) ? 1 : 0);
            o.addProperty("email", email.replaceAll("(?<=^.).*(?=@)", "***"));
            o.addProperty("need_reverify", false);
            return BackendServer.encrypt(o.toString(), REPLY_KEY);
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("bad data");
        }
    }
}
