/*
 * One social sign-in attempt as auth_social_begin answered it: the provider, the device parameters
 * it was begun with (sent again with every exchange), the proof the client made, the server's
 * challenge and nonce, and the elapsed-realtime deadline after which the attempt is dropped.
 */
package app.account

import org.json.JSONObject

class LoginRequest(
    @JvmField val provider: String,
    @JvmField val params: JSONObject,
    @JvmField val creationProof: String,
    @JvmField val challengeId: String,
    @JvmField val nonce: String,
    @JvmField val expiresAt: Long,
)
