/*
 * J1, the start-up probe's address list: the bundled api_list.json gives the IP addresses the probe
 * races (plain HTTP on 3306) and the domains it falls back to; a newer list, encrypted with the key
 * the app holds, replaces it only when it decrypts to a non-empty list.
 */
package app.apilist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiListManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("AES_IV_16_BYTES_".getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void bundledListGivesRaceAddressesAndFallbacks() {
        assertEquals(Arrays.asList("http://127.0.0.1:3306"), ApiListManager.getRaceApis(context));
        assertEquals(Arrays.asList("https://fallback.example"), ApiListManager.getFallbackApis(context));
    }

    @Test
    public void newerEncryptedListReplacesTheBundledOne() throws Exception {
        String list = "{\"api_list\":{\"127.0.0.2\":\"a\",\"api.service.example\":\"b\"}}";
        assertTrue(ApiListManager.saveEncryptedApiList(context, encrypt(list)));
        assertEquals(Arrays.asList("http://127.0.0.2:3306"), ApiListManager.getRaceApis(context));
        assertEquals(Arrays.asList("https://api.service.example", "https://fallback.example"),
                ApiListManager.getFallbackApis(context));
    }

    @Test
    public void emptyOrUndecryptableListIsRefusedAndTheOldOneStays() throws Exception {
        assertFalse(ApiListManager.saveEncryptedApiList(context, encrypt("{\"api_list\":{}}")));
        assertFalse(ApiListManager.saveEncryptedApiList(context, "bm90IGEgbGlzdA=="));
        assertEquals(Arrays.asList("http://127.0.0.1:3306"), ApiListManager.getRaceApis(context));
    }
}
