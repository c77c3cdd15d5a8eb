/*
 * The saved session that start-up routing reads (J1) and login writes (J7): credentials are sealed
 * and read back with an absolute expiry, incomplete ones are refused, an invalidated session reads
 * as none, and the guest profile token is handed out only for the guest it was issued to.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceCredentialStoreTest {
    private DeviceCredentialStore store;

    @Before
    public void setUp() {
        keystore.AndroidKeyStoreStandIn.install(); // the platform's keystore, which the host provides
        store = new DeviceCredentialStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sessionIsSealedReadBackAndInvalidated() throws Exception {
        long before = System.currentTimeMillis();
        store.saveCredentials(new JSONObject().put("access_token", "plain-access-token").put("refresh_token", "r1").put("expires_in", 3600));
        JSONObject read = new DeviceCredentialStore(RuntimeEnvironment.getApplication()).loadCredentials();
        assertEquals("plain-access-token", read.getString("access_token"));
        assertTrue(read.getLong("access_expires_at_ms") >= before + 3_600_000L);
        assertTrue(!store.prefs.getString("credentials", "").contains("plain-access-token"));

        store.markInvalid("revoked");
        assertNull(store.loadCredentials());
        assertTrue(store.prefs.getBoolean("enrolled", false));
    }

    @Test
    public void incompleteCredentialsAreRefused() throws Exception {
        try {
            store.saveCredentials(new JSONObject().put("access_token", "a1").put("refresh_token", " ").put("expires_in", 60));
            fail("a blank refresh token was stored");
        } catch (IllegalArgumentException expected) {
            assertNull(store.loadCredentials());
        }
    }

    @Test
    public void guestProfileTokenOnlyForItsOwner() throws Exception {
        store.saveGuestProfile("1001", "gp-token");
        assertEquals("gp-token", store.guestRequestBody("1001").getString("guest_profile_token"));
        assertEquals(0, store.guestRequestBody("1002").length());
    }
}
