/*
 * Runs one of several background jobs as a single suspendable lambda, with the integer id choosing
 * the job: email registration against a filtered list of endpoints, support file lookup, account
 * deletion, unread ticket lookup, outbound delay measurement, and copying a picked file into a
 * size-limited attachment. A caller enters through C or invokeSuspend. Both end in o, which
 * switches on id and reads its inputs from argument and captured. m makes a fresh instance for
 * each call, keeping id and captured. Ids with no branch in o reach the final else and throw
 * IllegalStateException.
 */
package androidx.lifecycle

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.widget.EditText
import app.account.ApiException
import app.account.Attachment
import app.account.AuthException
import app.account.AuthClient
import app.account.ApiClient2
import app.account.AuthUtils
import app.ads.AppSettings
import app.ads.VpnStateHolder
import app.apilist.ApiListManager
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.service.V2RayTestService
import org.galmevex.android.client.ui.SignupActivity
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.util.regex.Pattern
import libv2ray.Libv2ray

/**
 * Each instance carries one id plus two untyped inputs, so every branch casts argument and
 * captured to the type that branch expects.
 */
class n_2 : md.h_2, td.c_2 {
    /**
     * Chooses both the copy made in m and the branch taken in o; it is fixed at construction.
     */
    @JvmField
    val id: Int
    /**
     * Left null by the second constructor. o reads it as an activity for ids 6, 7, 8 and 12, an
     * AuthClient for 10 and a Pair for 11.
     */
    @JvmField
    var argument: Any? = null
    /**
     * Second input for o: a Uri for id 6, an EditText for 7, a JSONObject for 8 and 12, a Context
     * for 10 and a V2RayTestService for 11.
     */
    @JvmField
    val captured: Any?

    constructor(argument: Any?, captured: Any?, completion: kd.c_2?, id: Int) : super(2, completion) {
        this.argument = argument
        this.captured = captured
        this.id = id
    }
    /**
     * Leaves argument null, so it only suits ids that get argument later through m or never read
     * it.
     */
    constructor(captured: Any?, completion: kd.c_2?, id: Int) : super(2, completion) {
        this.captured = captured
        this.id = id
    }

    /**
     * A successful result goes to o unchanged; a failure is first passed through gd.i.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? = o(result.fold({ it }, { gd.i(it) }))
    /**
     * The nested checks reduce to two rules. For ids 0 to 5 the new instance takes value as its
     * argument; for every other id it copies this.argument. Any id outside 0 to 13 yields an
     * instance with id 14. For example, id 7 copies argument and keeps id 7, while id 20 becomes
     * id 14.
     */
    override fun m(value: Any?, completion: kd.c_2): kd.c_2 {
        val id = this.id
        return if (id != 0) {
            if (id != 1) {
                if (id != 2) {
                    if (id != 3) {
                        if (id != 4) {
                            if (id != 5) {
                                if (id != 6) {
                                    if (id != 7) {
                                        if (id != 8) {
                                            if (id != 9) {
                                                if (id != 10) {
                                                    if (id != 11) {
                                                        if (id != 12) {
                                                            if (id != 13) {
                                                                (n_2(this.argument, this.captured, completion, 14))
                                                            } else {
                                                                (n_2(this.argument, this.captured, completion, 13))
                                                            }
                                                        } else {
                                                            (n_2(this.argument, this.captured, completion, 12))
                                                        }
                                                    } else {
                                                        (n_2(this.argument, this.captured, completion, 11))
                                                    }
                                                } else {
                                                    (n_2(this.argument, this.captured, completion, 10))
                                                }
                                            } else {
                                                (n_2(this.argument, this.captured, completion, 9))
                                            }
                                        } else {
                                            (n_2(this.argument, this.captured, completion, 8))
                                        }
                                    } else {
                                        (n_2(this.argument, this.captured, completion, 7))
                                    }
                                } else {
                                    (n_2(this.argument, this.captured, completion, 6))
                                }
                            } else {
                                (n_2(value, this.captured, completion, 5))
                            }
                        } else {
                            (n_2(value, this.captured, completion, 4))
                        }
                    } else {
                        (n_2(value, this.captured, completion, 3))
                    }
                } else {
                    (n_2(value, this.captured, completion, 2))
                }
            } else {
                (n_2(value, this.captured, completion, 1))
            }
        } else {
            (n_2(value, this.captured, completion, 0))
        }
    }

    /**
     * Every branch builds a fresh instance through m and runs o with Unit. Ids 0, 4 and 11 discard
     * o's result and return Unit; others return it, so id 8 yields the data JSONObject.
     */
    override fun C(p1: Any?, p2: Any?): Any? {
        return when (id) {
            0 -> {
                (m(p1, p2 as kd.c_2) as n_2).o(Unit)
                Unit
            }
            4 -> {
                (m(p1, p2 as kd.c_2) as n_2).o(Unit)
                Unit
            }
            11 -> {
                (m(p1, p2 as kd.c_2) as n_2).o(Unit)
                Unit
            }
            else -> (m(p1, p2 as kd.c_2) as n_2).o(Unit)
        }
    }

    override fun o(body: Any?): Any? {
        return when (this.id) {
            12 ->{
                // Every branch of o passes body to ih.b_2.q0 before doing any other work.
                ih.b_2.q0(body)
                val client = AuthClient.getInstance(this.argument as SignupActivity)
                val baseUrl = AppSettings.getPrefString(this.argument as SignupActivity, "api_url")
                    ?: ""
                val requestBody = (this.captured as JSONObject)

                // Locking on the shared client means two registrations never build device params
                // or walk the candidate list at the same time.
                synchronized(client) {
                    val params = client.getDeviceParams()
                    // The enc and registration_mode values are put after the copy, so they replace
                    // whatever requestBody held under those keys.
                    AuthUtils.copyJson(requestBody, params)
                    params.put("enc", "0").put("registration_mode", "email")
                    // Only plain-HTTP endpoints with a numeric host on port 3306 are tried.
                    val candidates =
                        (hd.o_2.P0(hd.o_2.f1(ih.b_2.Q(baseUrl), ApiListManager.loadApiList(client.context))) as List<String>)
                            .filter { url: String ->
                                runCatching {
                                    val uri = URI(url)
                                    uri.scheme == "http" && uri.port == 3306 &&
                                            Pattern.compile("[0-9.]+").matcher(uri.host).matches()
                                }.getOrDefault(false)
                            }
                    var failure: Exception? = null
                    // Candidates are tried in the order hd.o_2.n1 returns them; the first
                    // acceptable response ends the loop.
                    for (candidate in hd.o_2.n1(candidates, 3)) {
                        try {
                            val response = ApiClient2.sendRequest(
                                client.requester,
                                candidate,
                                "reg",
                                params,
                                "",
                                "POST",
                                null, null, null, null, 480
                            )
                            // A failed require throws IllegalArgumentException. The generic catch
                            // records it and moves on to the next candidate, just as it does for
                            // malformed JSON.
                            require(response.type == "application/json")
                            val body = JSONObject(response.text)
                            val sys = body.optJSONArray("sys")
                            // A missing sys array gives null, which is not 1, so that response is
                            // rejected too.
                            require(sys?.length() == 1)
                            // Only a candidate whose response passed both checks is handed to
                            // putPrefString before its body is returned.
                            AppSettings.putPrefString(
                                client.context,
                                candidate, "api_url"
                            )
                            return body
                        } catch (e: ApiException) {
                            throw e
                        } catch (e: Exception) {
                            failure = e
                        }
                    }
                    // If every tried candidate failed, the last recorded exception is thrown. If
                    // no candidate was tried at all, SERVICE_UNAVAILABLE is thrown instead.
                    throw failure ?: ApiException("SERVICE_UNAVAILABLE", 6, 0, null)
                }
            }
            // Requests a preview of one support file. getString throws if captured has no file_id,
            // and getJSONObject throws if the response has no data object.
            8 ->  (this.argument as AccountManagementActivity).let<AccountManagementActivity, JSONObject> { owner: AccountManagementActivity ->
                ih.b_2.q0(body)
                val client = AuthClient.getInstance(owner)
                val authHeader = owner.apiUrl()
                val requestBody = JSONObject()
                    .put("file_id", (this.captured  as JSONObject).getString("file_id"))
                    .put("preview", "1")
                val response = client.request(
                    authHeader, "support_file_get", requestBody, "POST", true, null)
                val jsonObject = JSONObject(response.text)
                jsonObject.getJSONObject("data")
            }


            // Sends the deletion request with the typed password. A null EditText or null text is
            // sent as an empty psw, and the raw response from client.request is returned.
            7->   (this.argument as AccountManagementActivity).let { owner: AccountManagementActivity ->
                ih.b_2.q0(body)
                val client = AuthClient.getInstance(owner)
                val authHeader = owner.apiUrl()
                val requestBody = JSONObject().put("enc", "0")
                    .put("confirm_delete", "1")
                    .put("psw", (this.captured as EditText?)?.text?.toString() ?: "")
                client.request(
                    authHeader,
                    "del_account",
                    requestBody,
                    "POST", true, null
                )
            }
            // Reads the saved api_url from captured's preferences, sends a GET with an empty JSON
            // body, and returns only the data object of the reply.
            10 ->  {
                ih.b_2.q0(body)
                val client = this.argument as AuthClient
                val context = this.captured as Context
                val authHeader = AppSettings.getPrefString(context, "api_url") ?: ""
                val response = client.request(
                    authHeader, "ticket_unread",
                    JSONObject(), "GET", true, null
                )
                JSONObject(response.text).getJSONObject("data")
            }

            // Measures the delay using the config text in config.second. A failure is logged and
            // reported as -1, so the broadcast is sent either way, pairing config.first with the
            // result.
            11 ->{
                ih.b_2.q0(body)
                val config = this.argument as Pair<*, *>
                val rawRemarks = config.second as String
                val elapsed: Long = try {
                    Libv2ray.measureOutboundDelay(
                        rawRemarks,
                        "https://www.google.com/generate_204"
                    )
                } catch (e: Exception) {
                    Log.d("org.pelletix.android.client", "realPing: $e")
                    -1L
                }

                VpnStateHolder.sendActivityBroadcast(this.captured as V2RayTestService, 71,
                    Pair(config.first, elapsed), 0L, 8
                )
                Unit
            }

            // Copies the content behind the Uri into a cache temp file and wraps it as an
            // Attachment.
            6->   {
                ih.b_2.q0(body)
                val context = this.argument as AccountManagementActivity

                val resolver = context.contentResolver
                // This default name stays when the cursor is null or has no first row.
                var fileName = "attachment"
                val cursor =
                    resolver.query(this.captured as Uri, arrayOf(
                        OpenableColumns.DISPLAY_NAME), null, null, null)
                cursor?.use { if (it.moveToFirst()) fileName = it.getString(0) }

                // The file is created before the copy so the catch below can delete it on any
                // failure.
                val tempFile = File.createTempFile(
                    "support-",
                    ".tmp", context.getCacheDir()
                )

                try {
                    // A null stream from the resolver throws here and goes through the same
                    // cleanup as the other failures.
                    val input = resolver.openInputStream((this.captured as Uri))!!
                    var copied = 0L
                    input.use {
                        FileOutputStream(tempFile).use { fos ->
                            val buf = ByteArray(64 * 1024)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                copied += n
                                // The running total is checked before each write, so the chunk
                                // that crosses 200 MiB (209,715,200 bytes) is never written.
                                if (copied > 200L * 1024 * 1024)
                                    throw AuthException("FILE_TOO_LARGE", 6, 0, null)
                                fos.write(buf, 0, n)
                            }
                        }
                    }
                    // The new file must not be empty and all attachments together stay within the limit.
                    if (copied < 1 || context.attachments.sumOf { it.file.length() } + copied > 500L * 1024 * 1024)
                        // For example, existing attachments of 350 MiB plus a new 160 MiB file
                        // total 510 MiB, which is over 500 MiB and rejected.
                        throw AuthException("FILE_TOO_LARGE", 6, 0, null)
                    Attachment(tempFile, fileName, settings.BackgroundTask.thumbnail(tempFile))
                } catch (e: Exception) {
                    // Deleting before rethrowing keeps partial or rejected copies out of the
                    // cache, including copies rejected for size.
                    tempFile.delete()
                    throw e
                }
            }

            else -> throw IllegalStateException("n_2: no case $id")
        }
    }

}
