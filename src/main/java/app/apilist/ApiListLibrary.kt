/*
 * Library code (kotlin-reflect, Gson, Guava, okio, NavUtils) that R8 merged into ApiListManager;
 * nothing in the app calls it. Moved here out of ApiListManager.kt, and parked.
 */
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

object ApiListLibrary {

    /** 缓存通过反射取得的 Class 方法（isSealed 等），首次使用时加载 */
    @JvmField
    var reflectionMethods: o3.g_2? = null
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
