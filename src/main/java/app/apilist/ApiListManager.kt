/*
 * Keeps the app's API address list in a file under internal storage. It seeds that file from the
 * bundled asset when it is absent, and replaces it atomically when a new list is saved.
 * loadApiList reads the file either as plain JSON or as Base64 AES/CBC ciphertext, and turns each
 * key of the object into a URL; the object may be wrapped in an api_list field. getRaceApis and
 * getFallbackApis split that result into IPv4 entries and domain entries. Both save paths decrypt
 * and check the payload before writing the ciphertext, then set runtimeApiListActive, which the
 * asset copy clears. The object also holds helpers that parse a referral summary and map QR login
 * errors to an ApprovalState.
 */
package app.apilist

import android.content.Context
import android.util.Base64
import android.util.Log
import app.account.ApprovalState
import app.account.AuthException
import net.jalvovia.ReferralException
import net.jalvovia.ReferralParams
import net.jalvovia.ReferralSummary
import net.jalvovia.RewardItem
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * ApiListManager — 运行时 API 地址列表管理器
 *
 * 负责本地 api_list.json 的复制、读取、解密、保存与日志输出。
 */
object ApiListManager {

    private const val TAG = "ApiListMgr"

    /** 本地存储文件名 */
    private const val API_LIST_FILE = "api_list.json"

    /** AES 密钥与 IV */
    private const val AES_KEY = "AES_KEY_16_BYTES"
    /**
     * The key and IV strings are used as their UTF-8 bytes in every decryption in this object, so
     * the loader and both save methods agree on one ciphertext format.
     */
    private const val AES_IV  = "AES_IV_16_BYTES_"

    /**
     * Set to true only after a successful save and reset to false after the bundled asset is
     * copied in; within this object it is otherwise only written to log lines.
     */
    @JvmField
    var runtimeApiListActive = false

    /**
     * Thin wrapper over Kotlin's lazy with an explicit thread-safety mode, exposed as a static
     * method for Java callers.
     */
    @JvmStatic
    fun <T> createFor(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> =
        lazy(mode, initializer)

    // ── 核心 API ─────────────────────────────────────────────────

    /**
     * 初始化 api_list
     * 确保 assets 中的 api_list.json 已复制到内部存储
     * 本地文件已存在时不覆盖
     *
     * @param context 应用上下文
     */
    @JvmStatic
    fun ensureApiListExists(context: Context) {
        val localFile = getApiListFile(context)
        Log.i(TAG, "🔎 ensureApiListExists before: ${describeFile(localFile)} runtimeApiListActive=$runtimeApiListActive")
        // An existing file is never overwritten, so a list stored by either save method survives
        // later calls and restarts; only a missing file triggers the asset copy.
        if (localFile.exists()) {
            Log.d(TAG, "📁 本地 api_list 已存在，跳过 assets 覆盖")
            Log.i(TAG, "🔎 ensureApiListExists kept local file: ${describeFile(localFile)} runtimeApiListActive=$runtimeApiListActive")
            return
        }
        // Copy failures are logged and swallowed, so callers must still check that the file
        // exists, as loadApiList does.
        try {
            Log.w(TAG, "⚠️ ensureApiListExists local api_list missing; copying bundled asset")
            context.assets.open(API_LIST_FILE).use { input ->
                FileOutputStream(localFile).use { output ->
                    input.copyTo(output)
                }
            }
            // A file just seeded from the asset holds the bundled list rather than a saved one,
            // hence false.
            runtimeApiListActive = false
            Log.i(TAG, "✅ 已从 assets 复制 api_list.json 到内部存储")
            Log.i(TAG, "🔎 ensureApiListExists after asset copy: ${describeFile(localFile)} runtimeApiListActive=$runtimeApiListActive")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 复制初始 api_list.json 失败: ${e.message}")
        }
    }

    /**
     * 获取当前 API 域名列表
     *
     * @param context 应用上下文
     * @return 解析出的域名列表（含协议前缀）
     */
    @JvmStatic
    fun loadApiList(context: Context): List<String> {
        // Seeding first means the first call after install reads the bundled asset instead of
        // returning an empty list.
        ensureApiListExists(context)
        val localFile = getApiListFile(context)
        if (!localFile.exists()) {
            Log.w(TAG, "⚠️ 本地文件不存在，返回空列表")
            return emptyList()
        }
        return try {
            val rawContent = localFile.readText(Charsets.UTF_8)
            Log.i(TAG, "📖 读取本地文件: ${describeFile(localFile)}")
            // The file can hold either form: both save methods store Base64 ciphertext, which
            // fails this plain JSON parse and falls into the AES branch below.
            val json = try {
                // 先尝试明文 JSON
                unwrapApiList(JSONObject(rawContent)).also {
                    Log.i(TAG, "✅ 明文 JSON 解析成功")
                }
            } catch (e: Exception) {
                Log.w(TAG, "⚠️ 明文 JSON 解析失败: ${e.message}")
                // 尝试 AES 解密
                try {
                    Log.i(TAG, "🔐 尝试 AES 解密...")
                    val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                    val keySpec = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
                    val ivSpec = IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8))
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                    val decrypted = String(cipher.doFinal(Base64.decode(rawContent, Base64.DEFAULT)), Charsets.UTF_8)
                    Log.i(TAG, "🔓 AES 解密结果预览: ${decrypted.take(120)}...")
                    unwrapApiList(JSONObject(decrypted)).also {
                        Log.i(TAG, "✅ 解密后 JSON 解析成功")
                    }
                } catch (e2: Exception) {
                    Log.e(TAG, "❌ AES 解密也失败: ${e2.message}")
                    Log.e(TAG, "❌ 明文和解密均失败，返回空列表")
                    // This return leaves loadApiList directly, skipping the key loop.
                    return emptyList()
                }
            }

            val domains = mutableListOf<String>()
            json.keys().forEach { key ->
                var domain = key
                if (domain.endsWith(":")) domain = domain.substring(0, domain.length - 1)
                val protocol = if (domain.matches(Regex("^\\d{1,3}(\\.\\d{1,3}){3}$"))) {
                    domain = "$domain:3306"
                    "http://"
                } else "https://"
                domains.add("$protocol$domain")
            }
            // distinct keeps the first occurrence, so keys that differ only by a trailing colon,
            // such as "a.org" and "a.org:", yield one URL.
            domains.distinct().also { result ->
                Log.i(TAG, "📋 解析出 ${result.size} 个 API 地址:")
                result.forEachIndexed { i, url -> Log.i(TAG, "  [$i] $url") }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 解析 api_list.json 异常: ${e.message}")
            emptyList()
        }
    }

    /**
     * 获取竞速测试用 API 清单
     *
     * 设计要点：
     * - 竞速时只使用 IP 直连地址，不使用域名
     * - 域名作为后置兜底
     */
    @JvmStatic
    fun getRaceApis(context: Context): ArrayList<String> {
        // Every call reloads and reparses the file, so the result reflects the latest saved list.
        val allApis = loadApiList(context)
        val ipApis = ArrayList<String>()

        // 仅保留 IP 格式的 API（不含域名）
        for (api in allApis) {
            if (isIpAddress(api)) {
                ipApis.add(api)
            }
        }

        Log.i(TAG, "📋 竞速 API 使用 IP 地址 ${ipApis.size} 个，域名 ${allApis.size - ipApis.size} 个进入后置兜底")
        for ((i, url) in ipApis.withIndex()) Log.i(TAG, "  [race $i] $url")

        return ipApis
    }

    /**
     * 获取后置兜底 API 清单
     *
     * 过滤 IP 地址，只保留域名地址，并在末尾追加固定兜底地址
     */
    @JvmStatic
    fun getFallbackApis(context: Context): ArrayList<String> {
        val allApis = loadApiList(context)
        val domainApis = ArrayList<String>()

        // 仅保留域名格式的 API
        for (api in allApis) {
            if (!isIpAddress(api)) {
                // 去掉已有的固定兜底条目，统一在末尾追加
                val normalized = api.trim().trimEnd('/').lowercase()
                if (normalized != "https://fallback.example") {
                    domainApis.add(api)
                }
            }
        }

        // The fixed address is always last, and the result is never empty: with no domain entries
        // it holds only that address.
        val result = ArrayList(domainApis + "https://fallback.example")
        Log.i(TAG, "🧯 后置兜底 API ${result.size} 个:")
        for ((i, url) in result.withIndex()) Log.i(TAG, "  [fallback $i] $url")
        return result
    }

    /**
     * 保存加密的 api_list 到本地存储
     *
     * @param context 应用上下文
     * @param encryptedBase64 AES-128-CBC-PKCS7 加密的 Base64 字符串
     * @return true=保存成功
     */
    @JvmStatic
    fun saveEncryptedApiList(context: Context, encryptedBase64: String): Boolean {
        // Decrypting and unwrapping before writing rejects anything that is not ciphertext of a
        // non-empty JSON object, so the stored file stays readable by loadApiList's AES branch.
        return try {
            // 先解密校验内容，再写入本地
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val keySpec = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
            val ivSpec = IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8))
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decryptedJson = String(cipher.doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT)), Charsets.UTF_8)
            val json = unwrapApiList(JSONObject(decryptedJson))
            if (json.length() == 0) {
                Log.e(TAG, "❌ encrypted api_list decoded to empty JSON")
                return false
            }
            val localFile = getApiListFile(context)
            // Writing to a sibling temp file, syncing it and then renaming it over the target
            // means an interrupted write leaves the old list in place instead of a truncated one.
            val nextFile = File(localFile.parentFile, "${localFile.name}.connection-next")
            try {
                FileOutputStream(nextFile).use { stream ->
                    stream.write(encryptedBase64.toByteArray(Charsets.UTF_8))
                    stream.fd.sync()
                }
                if (!nextFile.renameTo(localFile)) {
                    // check(false) throws IllegalStateException, which the outer catch turns into
                    // a false return; runtimeApiListActive then stays unchanged.
                    check(false) { "API list atomic replacement failed" }
                }
            } finally {
                // After a successful rename the temp name no longer exists, so this delete only
                // cleans up after a failed write or rename.
                nextFile.delete()
            }
            runtimeApiListActive = true
            Log.i(TAG, "💾 已保存加密 api_list 到本地，共 ${json.length()} 条")
            Log.i(TAG, "🔎 saveEncryptedApiListToFile after: ${describeFile(getApiListFile(context))} runtimeApiListActive=$runtimeApiListActive")
            for ((i, key) in json.keys().withIndex()) Log.i(TAG, "  [saved $i] $key")
            true
        } catch (e: Exception) {
            Log.e(TAG, "❌ save encrypted api_list failed: ${e.message}")
            false
        }
    }

    /**
     * 保存经过校验的 api_list 包。
     */
    @JvmStatic
    fun saveVerifiedApiList(context: Context, body: String): Boolean {
        // The body must be a JSON object whose api_list field holds the Base64 ciphertext and
        // whose checksum field holds its SHA-256 hex. The work runs under the object's monitor, so
        // two calls of this method cannot interleave their temp-file writes.
        return synchronized(this) {
            runCatching {
                val root = JSONObject(body)
                val encrypted = root.optString("api_list")
                val checksum = root.optString("checksum")
                // The digest covers the UTF-8 bytes of the Base64 text, not the decrypted JSON,
                // and the hex comparison ignores case. A mismatch makes require throw, which
                // runCatching turns into false.
                require(describeSha256(encrypted).equals(checksum, ignoreCase = true))
                // After unwrapping, the decrypted object must have at least one key.
                require(unwrapApiList(JSONObject(aesCbcDecryptBase64(encrypted))).length() > 0)
                val target = getApiListFile(context)
                val next = File(target.parentFile, "${target.name}.connection-next")
                try {
                    next.outputStream().use { stream ->
                        stream.write(encrypted.toByteArray(Charsets.UTF_8))
                        stream.fd.sync()
                    }
                    check(next.renameTo(target))
                } finally {
                    next.delete()
                }
            }
        }.onSuccess {
            // Runs outside the lock, and only when every step above completed.
            runtimeApiListActive = true
        }.isSuccess
    }

    // ── 辅助方法 ─────────────────────────────────────────────────

    @JvmStatic
    fun getApiListFile(context: Context): File =
        File(context.filesDir, API_LIST_FILE)

    @JvmStatic
    fun logApiListState(context: Context, source: String) {
        Log.i(TAG, "🔎 $source local api_list state: ${describeFile(getApiListFile(context))} runtimeApiListActive=$runtimeApiListActive")
    }

    /**
     * Returns the full 64-character lowercase hex digest; describeFile uses the same encoding but
     * keeps only the first 12 characters.
     */
    private fun describeSha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    /**
     * Bad Base64, wrong padding or a mismatched key makes this throw, and saveVerifiedApiList's
     * runCatching absorbs it.
     */
    private fun aesCbcDecryptBase64(encryptedBase64: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(AES_IV.toByteArray(Charsets.UTF_8)))
        return String(cipher.doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT)), Charsets.UTF_8)
    }

    /**
     * Builds a one-line log diagnostic. The length counts characters of the decoded text, not
     * bytes. The preview is the first 80 characters of the raw content, so for a saved list it
     * shows Base64.
     */
    @JvmStatic
    fun describeFile(file: File): String {
        if (!file.exists()) return "exists=false path=${file.absolutePath}"
        return try {
            val text = file.readText(Charsets.UTF_8)
            val sha = MessageDigest.getInstance("SHA-256")
                .digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
                .take(12)
            "exists=true path=${file.absolutePath} length=${text.length} sha256=$sha modified=${file.lastModified()} preview=${text.take(80)}"
        } catch (e: Exception) {
            "exists=true path=${file.absolutePath} read_error=${e.message}"
        }
    }

    /**
     * Accepts both a bare map of hosts and one nested under api_list. If api_list exists but is
     * not an object, getJSONObject throws, and each caller treats that as a failure.
     */
    @JvmStatic
    fun unwrapApiList(json: JSONObject): JSONObject {
        return if (json.has("api_list")) {
            json.getJSONObject("api_list")
        } else {
            json
        }
    }

    /**
     * 判断字符串是否为 IP 地址格式（不含域名）
     * 支持: 1.2.3.4, http://1.2.3.4, https://1.2.3.4
     */
    @JvmStatic
    fun isIpAddress(url: String): Boolean {
        // 提取 host 部分
        val host = try {
            java.net.URI(url).host
        } catch (e: Exception) {
            null
        } ?: url
            .removePrefix("http://")
            .removePrefix("https://")
            .substringBefore(":")
            .substringBefore("/")
        // Only four dot-separated groups of one to three digits match, so hostnames and IPv6 hosts
        // never count as IPs.
        return host.matches(Regex("^\\d{1,3}(\\.\\d{1,3}){3}$"))
    }

    // ── 其他工具方法 ─────────────────────────────────────────────

    /** 通过反射调用 Class.isSealed，运行环境不支持时返回 null */
    @JvmStatic
    fun parseReferralSummary(data: db.p_2, account: String): ReferralSummary {
        val accountId = ih.b_2.p0(data, "account_id", 19)
        ih.b_2.z(accountId)
        // A response for any account other than the one passed in raises ReferralException with
        // code identity_changed.
        if (accountId != account) {
            throw ReferralException("identity_changed", 0, 6)
        }
        val refCode = ih.b_2.p0(data, "ref_code", 100)
        app.util.ResultUtils.checkCode(refCode, false)
        val codeChanged = ih.b_2.D(data, "code_changed")
        val canChangeCode = ih.b_2.D(data, "can_change_code")
        if (codeChanged && canChangeCode) {
            ih.b_2.K<Nothing>()
        }
        val inviteUrl = ih.b_2.p0(data, "invite_url", 2048)
        val uri = try {
            URI(inviteUrl)
        } catch (e: Exception) {
            ih.b_2.K<Nothing>()
        }
        if (uri.scheme != "https" || !uri.host.equals("invite.example", ignoreCase = true)
            || uri.rawUserInfo != null || uri.port !in listOf(-1, 443)
            || uri.rawFragment != null || uri.rawQuery != null
            || uri.rawPath != "/s/$refCode"
        ) {
            ih.b_2.K<Nothing>()
        }
        val rewards = ih.b_2.P(data, "rewards")
        // More than 16 reward entries fail this check; the list below is presized to the entry
        // count.
        if (rewards.size > 16) {
            ih.b_2.K<Nothing>()
        }
        val tiers = ArrayList<RewardItem>(rewards.size)
        for (element in rewards) {
            val entry = (element as? db.p_2 ?: ih.b_2.K<Nothing>()).e()
            tiers.add(
                RewardItem(
                    ih.b_2.p0(entry, "plan", 64),
                    ih.b_2.y(entry, "referrer_days"),
                    ih.b_2.y(entry, "referred_days")
                )
            )
        }
        val contentLanguage = ih.b_2.p0(data, "content_language", 16)
        // The language string must appear in ReferralParams.supportedLanguages.
        if (!ReferralParams.supportedLanguages.contains(contentLanguage)) {
            ih.b_2.K<Nothing>()
        }
        val shareText = ih.b_2.p0(data, "share_text", 8192)
        // Share text made only of whitespace fails this check.
        if (shareText.isBlank()) {
            ih.b_2.K<Nothing>()
        }
        return ReferralSummary(
            account, refCode, codeChanged, canChangeCode, inviteUrl, shareText,
            ih.b_2.p0(data, "terms_text", 2048), tiers, contentLanguage
        )
    }

    /** 以宽松模式解析整个 JSON 读取器，解析结束后恢复原模式 */
    @JvmStatic
    fun classifyQrError(e: Exception): ApprovalState {
        val apiError = e as? AuthException
        // && binds tighter than ||, so a status of 401 or any listed code yields SIGN_IN. An
        // AuthException with status 401 and code QR_EXPIRED is therefore SIGN_IN, not EXPIRED.
        if (apiError != null && apiError.status == 401 || (apiError?.code) in setOf<String?>(
                "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_EXPIRED", "AUTH_INVALID",
                "AUTH_REQUIRED", "ACCESS_EXPIRED", "ACCESS_INVALID", "MANUAL_LOGIN_REQUIRED"
            )
        ) {
            return ApprovalState.SIGN_IN
        }
        // A non-AuthException gives a null code, which matches neither list and maps to TRANSPORT,
        // as does any unlisted code.
        return when (apiError?.code) {
            "QR_CANCELLED", "QR_APPROVAL_REVOKED", "QR_ALREADY_CONSUMED", "QR_EXPIRED", "QR_ALREADY_DECIDED" ->
                ApprovalState.EXPIRED
            "INVALID_QR", "QR_INVALID", "QR_NOT_FOUND" -> ApprovalState.INVALID
            else -> ApprovalState.TRANSPORT
        }
    }

}
