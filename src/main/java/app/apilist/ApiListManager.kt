package app.apilist

import ae.v_2
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.fragment.app.s_2
import db.m_2
import db.n_2
import de.c4_2
import de.d2_2
import fg.b1_2
import fg.m0_2
import fields.ResponseFields
import payload.PayloadCrypto
import payload.PayloadVerifier
import qrlogin.ApiException
import qrlogin.QrLoginFailure
import referral.ReferralException
import referral.ReferralInfo
import referral.ReferralLanguages
import referral.RewardTier
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Method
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
    private const val AES_IV  = "AES_IV_16_BYTES_"

    @JvmField
    var runtimeApiListActive = false

    /** 缓存通过反射取得的 Class 方法（isSealed 等），首次使用时加载 */
    @JvmField
    var reflectionMethods: o3.g_2? = null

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
        if (localFile.exists()) {
            Log.d(TAG, "📁 本地 api_list 已存在，跳过 assets 覆盖")
            Log.i(TAG, "🔎 ensureApiListExists kept local file: ${describeFile(localFile)} runtimeApiListActive=$runtimeApiListActive")
            return
        }
        try {
            Log.w(TAG, "⚠️ ensureApiListExists local api_list missing; copying bundled asset")
            context.assets.open(API_LIST_FILE).use { input ->
                FileOutputStream(localFile).use { output ->
                    input.copyTo(output)
                }
            }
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
        ensureApiListExists(context)
        val localFile = getApiListFile(context)
        if (!localFile.exists()) {
            Log.w(TAG, "⚠️ 本地文件不存在，返回空列表")
            return emptyList()
        }
        return try {
            val rawContent = localFile.readText(Charsets.UTF_8)
            Log.i(TAG, "📖 读取本地文件: ${describeFile(localFile)}")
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
            val nextFile = File(localFile.parentFile, "${localFile.name}.connection-next")
            try {
                FileOutputStream(nextFile).use { stream ->
                    stream.write(encryptedBase64.toByteArray(Charsets.UTF_8))
                    stream.fd.sync()
                }
                if (!nextFile.renameTo(localFile)) {
                    check(false) { "API list atomic replacement failed" }
                }
            } finally {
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
        return synchronized(PayloadVerifier) {
            runCatching {
                val root = JSONObject(body)
                val encrypted = root.optString("api_list")
                val checksum = root.optString("checksum")
                require(ih.b_2.a0(encrypted, checksum))
                PayloadVerifier.verify(encrypted, PayloadCrypto::aesCbcDecryptBase64)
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
        return host.matches(Regex("^\\d{1,3}(\\.\\d{1,3}){3}$"))
    }

    // ── 其他工具方法 ─────────────────────────────────────────────

    /** 通过反射调用 Class.isSealed，运行环境不支持时返回 null */
    @JvmStatic
    fun loadIsSealed(clazz: Class<*>): Boolean? {
        val isSealed = getReflectionMethods().o as Method? ?: return null
        return isSealed.invoke(clazz) as Boolean
    }

    @JvmStatic
    fun getReflectionMethods(): o3.g_2 {
        val cached = reflectionMethods
        if (cached == null) {
            val methods = try {
                o3.g_2(
                    Class::class.java.getMethod("isSealed"),
                    Class::class.java.getMethod("getPermittedSubclasses"),
                    Class::class.java.getMethod("isRecord"),
                    Class::class.java.getMethod("getRecordComponents")
                )
            } catch (e: NoSuchMethodException) {
                o3.g_2(null, null, null, null)
            }
            reflectionMethods = methods
            return methods
        }
        return cached
    }

    /** 解析邀请信息，任一字段不符合要求时抛出异常 */
    @JvmStatic
    fun parseReferralInfo(data: db.p_2, account: String): ReferralInfo {
        val accountId = ResponseFields.requireString(data, "account_id", 19)
        ResponseFields.checkAccountId(accountId)
        if (accountId != account) {
            throw ReferralException("identity_changed", 0, 6)
        }
        val refCode = ResponseFields.requireString(data, "ref_code", 100)
        ResponseFields.checkRefCode(refCode, false)
        val codeChanged = ResponseFields.requireBoolean(data, "code_changed")
        val canChangeCode = ResponseFields.requireBoolean(data, "can_change_code")
        if (codeChanged && canChangeCode) {
            ResponseFields.invalid()
        }
        val inviteUrl = ResponseFields.requireString(data, "invite_url", 2048)
        val uri = try {
            URI(inviteUrl)
        } catch (e: Exception) {
            ResponseFields.invalid()
        }
        if (uri.scheme != "https" || !uri.host.equals("invite.example", ignoreCase = true)
            || uri.rawUserInfo != null || uri.port !in listOf(-1, 443)
            || uri.rawFragment != null || uri.rawQuery != null
            || uri.rawPath != "/s/$refCode"
        ) {
            ResponseFields.invalid()
        }
        val rewards = ResponseFields.requireList(data, "rewards")
        if (rewards.size > 16) {
            ResponseFields.invalid()
        }
        val tiers = ArrayList<RewardTier>(rewards.size)
        for (element in rewards) {
            val entry = (element as? db.p_2 ?: ResponseFields.invalid()).e()
            tiers.add(
                RewardTier(
                    ResponseFields.requireString(entry, "plan", 64),
                    ResponseFields.requireInt(entry, "referrer_days"),
                    ResponseFields.requireInt(entry, "referred_days")
                )
            )
        }
        val contentLanguage = ResponseFields.requireString(data, "content_language", 16)
        if (!ReferralLanguages.supported.contains(contentLanguage)) {
            ResponseFields.invalid()
        }
        val shareText = ResponseFields.requireString(data, "share_text", 8192)
        if (shareText.isBlank()) {
            ResponseFields.invalid()
        }
        return ReferralInfo(
            account, refCode, codeChanged, canChangeCode, inviteUrl, shareText,
            ResponseFields.requireString(data, "terms_text", 2048), tiers, contentLanguage
        )
    }

    /** 以宽松模式解析整个 JSON 读取器，解析结束后恢复原模式 */
    @JvmStatic
    fun parseJsonReader(reader: kb.a_2): m_2 {
        val lenient = reader.p
        reader.p = true
        try {
            return fb.d_2.j(reader)
        } catch (e: StackOverflowError) {
            throw s_2(10, "Failed parsing JSON source: $reader to Json", e)
        } catch (e: OutOfMemoryError) {
            throw s_2(10, "Failed parsing JSON source: $reader to Json", e)
        } finally {
            reader.p = lenient
        }
    }

    @JvmStatic
    fun parseJsonString(json: String): m_2 {
        val reader = StringReader(json)
        try {
            val jsonReader = kb.a_2(reader)
            val element = parseJsonReader(jsonReader)
            if (element !is db.o_2 && jsonReader.w() != 10) {
                throw n_2("Did not consume the entire document.", 10)
            }
            return element
        } catch (e: kb.c_2) {
            throw n_2(10, e)
        } catch (e: IOException) {
            throw n_2(10, e)
        } catch (e: NumberFormatException) {
            throw n_2(10, e)
        }
    }

    @JvmStatic
    fun checkElementIndex(index: Int, size: Int) {
        if (index >= 0 && index < size) {
            return
        }
        val message: String
        if (index >= 0) {
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            message = ih.b_2.c0("%s (%s) must be less than size (%s)", "index", index, size)
        } else {
            message = ih.b_2.c0("%s (%s) must not be negative", "index", index)
        }
        throw IndexOutOfBoundsException(message)
    }

    @JvmStatic
    fun checkPositionIndex(index: Int, size: Int) {
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(badPositionIndex("index", index, size))
        }
    }

    @JvmStatic
    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        if (start < 0 || end < start || end > size) {
            throw IndexOutOfBoundsException(
                if (start >= 0 && start <= size) {
                    if (end >= 0 && end <= size) {
                        ih.b_2.c0("end index (%s) must not be less than start index (%s)", end, start)
                    } else {
                        badPositionIndex("end index", end, size)
                    }
                } else {
                    badPositionIndex("start index", start, size)
                }
            )
        }
    }

    @JvmStatic
    fun badPositionIndex(desc: String, index: Int, size: Int): String {
        if (index < 0) {
            return ih.b_2.c0("%s (%s) must not be negative", desc, index)
        }
        if (size < 0) {
            throw IllegalArgumentException("negative size: $size")
        }
        return ih.b_2.c0("%s (%s) must not be greater than size (%s)", desc, index, size)
    }

    @JvmStatic
    fun classIdForPackageH(name: String): of.b_2 =
        of.b_2(of.h_2.h, of.e_2.e(name))

    @JvmStatic
    fun classIdForPackageA(name: String): of.b_2 =
        of.b_2(of.h_2.a, of.e_2.e(name))

    @JvmStatic
    fun classIdForPackageC(name: String): of.b_2 =
        of.b_2(of.h_2.c, of.e_2.e(name))

    /** 生成键值互换的映射（结果未被使用） */
    @JvmStatic
    fun invertMap(map: LinkedHashMap<*, *>) {
        map.entries.associate { it.value to it.key }
    }

    /** 以给定名称加上 of.h_2.l 的短名作为后缀，生成同包下的类标识 */
    @JvmStatic
    fun suffixedClassId(name: of.e_2): of.b_2 {
        val base = of.h_2.l
        return of.b_2(base.a, of.e_2.e(name.c() + base.f().c()))
    }

    @JvmStatic
    fun classIdForPackageB(name: String): of.b_2 =
        of.b_2(of.h_2.b, of.e_2.e(name))

    /** 在类短名前加 "U" 前缀生成新的类标识 */
    @JvmStatic
    fun uPrefixedClassId(classId: of.b_2): of.b_2 =
        of.b_2(of.h_2.a, of.e_2.e("U" + classId.f().c()))

    /**
     * 递归地把已排序的字节串写成前缀树：
     * 字节分叉处写选择节点，公共前缀处写扫描节点，子节点写入单独缓冲后追加。
     */
    @JvmStatic
    fun buildTrie(
        nodeOffset: Long,
        node: gh.a_2,
        byteStringOffset: Int,
        byteStrings: ArrayList<gh.b_2>,
        fromIndex: Int,
        toIndex: Int,
        indexes: ArrayList<Int>
    ) {
        require(fromIndex < toIndex)
        for (i in fromIndex until toIndex) {
            require(byteStrings[i].a() >= byteStringOffset)
        }
        var from = fromIndex
        var first = byteStrings[from]
        val last = byteStrings[toIndex - 1]
        var prefixIndex = -1
        if (byteStringOffset == first.a()) {
            prefixIndex = indexes[from]
            from++
            first = byteStrings[from]
        }
        if (first.d(byteStringOffset) != last.d(byteStringOffset)) {
            // 选择节点
            var selectChoiceCount = 1
            for (i in from + 1 until toIndex) {
                if (byteStrings[i - 1].d(byteStringOffset) != byteStrings[i].d(byteStringOffset)) {
                    selectChoiceCount++
                }
            }
            val childNodesOffset = node.p / 4 + nodeOffset + 2 + selectChoiceCount * 2
            node.m(selectChoiceCount)
            node.m(prefixIndex)
            for (i in from until toIndex) {
                val rangeByte = byteStrings[i].d(byteStringOffset)
                if (i == from || rangeByte != byteStrings[i - 1].d(byteStringOffset)) {
                    node.m(rangeByte.toInt() and 0xff)
                }
            }
            val childNodes = gh.a_2()
            var rangeStart = from
            while (rangeStart < toIndex) {
                val rangeByte = byteStrings[rangeStart].d(byteStringOffset)
                var rangeEnd = toIndex
                for (i in rangeStart + 1 until toIndex) {
                    if (rangeByte != byteStrings[i].d(byteStringOffset)) {
                        rangeEnd = i
                        break
                    }
                }
                if (rangeStart + 1 == rangeEnd && byteStringOffset + 1 == byteStrings[rangeStart].a()) {
                    node.m(indexes[rangeStart])
                } else {
                    node.m((childNodes.p / 4 + childNodesOffset).toInt() * -1)
                    buildTrie(childNodesOffset, childNodes, byteStringOffset + 1, byteStrings, rangeStart, rangeEnd, indexes)
                }
                rangeStart = rangeEnd
            }
            node.j(childNodes)
            return
        }
        // 扫描节点
        val min = minOf(first.a(), last.a())
        var scanByteCount = 0
        for (i in byteStringOffset until min) {
            if (first.d(i) != last.d(i)) break
            scanByteCount++
        }
        val childNodesOffset = node.p / 4 + nodeOffset + 2 + scanByteCount + 1L
        node.m(-scanByteCount)
        node.m(prefixIndex)
        val end = byteStringOffset + scanByteCount
        for (i in byteStringOffset until end) {
            node.m(first.d(i).toInt() and 0xff)
        }
        if (from + 1 == toIndex) {
            check(end == byteStrings[from].a())
            node.m(indexes[from])
            return
        }
        val childNodes = gh.a_2()
        node.m((childNodes.p / 4 + childNodesOffset).toInt() * -1)
        buildTrie(childNodesOffset, childNodes, end, byteStrings, from, toIndex, indexes)
        node.j(childNodes)
    }

    /** 将扫码登录请求的异常归类为界面可处理的失败类型 */
    @JvmStatic
    fun classifyQrError(e: Exception): QrLoginFailure {
        val apiError = e as? ApiException
        if (apiError != null && apiError.statusCode == 401 || (apiError?.errorCode) in setOf<String?>(
                "DEVICE_AUTH_REVOKED", "ACCOUNT_CREDENTIAL_CHANGED", "AUTH_EXPIRED", "AUTH_INVALID",
                "AUTH_REQUIRED", "ACCESS_EXPIRED", "ACCESS_INVALID", "MANUAL_LOGIN_REQUIRED"
            )
        ) {
            return QrLoginFailure.SIGN_IN
        }
        return when (apiError?.errorCode) {
            "QR_CANCELLED", "QR_APPROVAL_REVOKED", "QR_ALREADY_CONSUMED", "QR_EXPIRED", "QR_ALREADY_DECIDED" ->
                QrLoginFailure.EXPIRED
            "INVALID_QR", "QR_INVALID", "QR_NOT_FOUND" -> QrLoginFailure.INVALID
            else -> QrLoginFailure.TRANSPORT
        }
    }

    @JvmStatic
    fun toVariance(kind: b1_2): ig.p_2 =
        when (kind.ordinal) {
            0 -> ig.p_2.INV
            1 -> ig.p_2.IN
            2 -> ig.p_2.OUT
            else -> throw NoWhenBranchMatchedException()
        }

    @JvmStatic
    fun checkToIndex(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

    /** 把类型构造器的参数与类型实参一一对应成映射 */
    @JvmStatic
    fun buildArgumentMap(type: v_2): qg.k_2 {
        val context = qg.p_2.o
        val constructor = context.V(type as qg.a_2)
        val count = context.P(constructor)
        val parameters = ArrayList<d2_2>(count)
        for (i in 0 until count) {
            parameters.add(context.K(constructor, i) as d2_2)
        }
        if (!parameters.isEmpty()) {
            return qg.k_2(parameters.zip(type.D()).toMap())
        }
        return qg.k_2.b
    }

    /** 把字节串转义成可打印文本，不可打印字节写成三位八进制 */
    @JvmStatic
    fun escapeBytes(input: androidx.datastore.preferences.protobuf.g_2): String {
        val builder = StringBuilder(input.size())
        for (i in 0 until input.size()) {
            val b = input.a(i)
            when (b.toInt()) {
                34 -> builder.append("\\\"")
                39 -> builder.append("\\'")
                92 -> builder.append("\\\\")
                7 -> builder.append("\\a")
                8 -> builder.append("\\b")
                9 -> builder.append("\\t")
                10 -> builder.append("\\n")
                11 -> builder.append("\\v")
                12 -> builder.append("\\f")
                13 -> builder.append("\\r")
                else -> if (b >= 32 && b <= 126) {
                    builder.append(b.toInt().toChar())
                } else {
                    builder.append('\\')
                    builder.append((((b.toInt() ushr 6) and 3) + 48).toChar())
                    builder.append((((b.toInt() ushr 3) and 7) + 48).toChar())
                    builder.append(((b.toInt() and 7) + 48).toChar())
                }
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun getContributedDescriptors(scope: yf.p_2, kindFilter: yf.f_2 = yf.f_2.m): Collection<*> =
        scope.f(kindFilter, yf.k_2.p)

    @JvmStatic
    fun getParentActivityIntent(activity: h.j_2): Intent? {
        val parentIntent = activity.parentActivityIntent
        if (parentIntent != null) {
            return parentIntent
        }
        val parentName = try {
            getParentActivityName(activity, activity.componentName)
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalArgumentException(e)
        } ?: return null
        val target = ComponentName(activity, parentName)
        return try {
            if (getParentActivityName(activity, target) == null) {
                Intent.makeMainActivity(target)
            } else {
                Intent().setComponent(target)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$parentName' in manifest")
            null
        }
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getParentActivityIntent(activity: h.j_2, componentName: ComponentName): Intent? {
        val parentName = getParentActivityName(activity, componentName) ?: return null
        val target = ComponentName(componentName.packageName, parentName)
        if (getParentActivityName(activity, target) == null) {
            return Intent.makeMainActivity(target)
        }
        return Intent().setComponent(target)
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getParentActivityName(context: Context, componentName: ComponentName): String? {
        val activityInfo = context.packageManager
            .getActivityInfo(componentName, if (Build.VERSION.SDK_INT >= 29) 269222528 else 787072)
        val parentActivityName = activityInfo.parentActivityName
        if (parentActivityName != null) {
            return parentActivityName
        }
        val metaData = activityInfo.metaData ?: return null
        val parent = metaData.getString("android.support.PARENT_ACTIVITY") ?: return null
        // 以 "." 开头的名称相对于应用包名
        if (parent[0] == '.') {
            return context.packageName + parent
        }
        return parent
    }

    @JvmStatic
    fun matchesBuiltinOverride(callableMemberDescriptor: je.c_2): Boolean {
        if (!xe.f_2.d.contains(callableMemberDescriptor.name)) {
            return false
        }
        if (!xe.f_2.c.contains(vf.d_2.c(callableMemberDescriptor)) || !callableMemberDescriptor.a0().isEmpty()) {
            if (!ge.i.A(callableMemberDescriptor)) {
                return false
            }
            val overridden = callableMemberDescriptor.t()
            if (overridden.isEmpty()) {
                return false
            }
            for (descriptor in overridden) {
                if (matchesBuiltinOverride(descriptor)) {
                    return true
                }
            }
            return false
        }
        return true
    }

    @JvmStatic
    fun v_2.isTypeEqualTo(other: v_2): Boolean {
        if (c4_2.a) {
            return u7.a_2.H((this as qg.h_2).p, (other as qg.h_2).p)
        }
        val checker = m0_2(false, false, false, qg.p_2.o, fg.g_2.a, fg.h_2.a)
        val left = this as qg.a_2
        val right = other as qg.a_2
        if (left === right) {
            return true
        }
        checker.b(left, right)
        return fg.d_2.a.f(checker, checker.c, left, right)
    }
}
