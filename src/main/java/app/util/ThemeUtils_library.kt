// Library code (Kotlin reflection, credentials, theme attributes, logging, ...) that stood in ThemeUtils.kt beside the
// app's parseMembersPage; moved out unchanged and parked. parseMembersPage stands in ThemeUtils.kt.
package app.util

import app.routing.e0_2
import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import bf.h0_2
import com.google.android.gms.internal.ads.vi0
import com.google.android.gms.internal.ads.vr
import com.google.android.gms.internal.play_billing.g2_2
import db.p_2
import app.apilist.d2_2
import app.apilist.g4_2
import app.apilist.q3_2
import app.apilist.r3_2
import app.apilist.s3_2
import app.apilist.u1_2
import app.apilist.x0_2
import fg.w0_2
import fg.y0_2
import gd.h_2
import ge.i
import gf.l_2
import gf.m_2
import gf.s_2
import hd.o_2
import hd.q_2
import i8.d_2
import i8.e_2
import i8.f_2
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import je.u_2
import me.j0_2
import me.l0_2
import me.n_2
import me.r0_2
import me.s0_2
import org.pelletix.android.client.R
import net.jalvovia.Member
import coroutines.x_2
import u.k_2
import y9.w_2

/**
 * Turning 0 into null lets callers fall back with ?:, as getSheetHighlightColor does.
 */
fun Int.boxIfNonZero(): Int? {
    return when (this) {
        0 -> null
        else -> this
    }
}

// Each bit of defaultMask replaces the matching argument with its default value.
fun finalGoogleCredentialOption(
    accounts: w0_2,
    includeUnauthorizedAccounts: Boolean,
    blockingOptions: h0_2?,
    defaultMask: Int
): cf.a_2 {
    val includeUnauthorized = if ((defaultMask and 1) != 0) false else includeUnauthorizedAccounts
    // No argument feeds this flag: it is true unless bit 2 is set. With defaultMask 5,
    // includeUnauthorized is false, this is true and options is null.
    val prioritizeAuthorizedAccounts = (defaultMask and 2) == 0
    val options = if ((defaultMask and 4) != 0) null else blockingOptions
    return cf.a_2(
        accounts,
        prioritizeAuthorizedAccounts,
        includeUnauthorized,
        if (options != null) u7.a_2.U(options) else null,
        34
    )
}

fun finalBundle(serverClientId: String?, nonce: String?): Bundle {
    val result = Bundle()
    result.putString("com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_SERVER_CLIENT_ID", serverClientId)
    result.putString("com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_NONCE", nonce)
    // The hosted domain filter is always null and auto-select is always on.
    result.putString("com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_HOSTED_DOMAIN_FILTER", /* hostedDomain = */ null)
    result.putBoolean(
        "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_AUTO_SELECT_ENABLED",
        true
    )
    result.putString(
        "com.google.android.libraries.identity.googleid.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE",
        "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL"
    )
    return result
}

/**
 * Delegates that are already f_2 or e_2 are returned as they are, so they are never wrapped twice.
 */
fun youKeep(delegate: d_2): d_2 =
    when (delegate) {
        is f_2 -> delegate
        is e_2 -> delegate
        is Serializable -> e_2(delegate)
        else -> f_2(delegate)
    }

// Decodes a zigzag-encoded integer.
inline val Int.zigZagDecoded: Int get() = (this ushr 1) xor -(this and 1)

fun Int.checkElementIndex(size: Int) {
    if (this >= 0 && this < size) {
        return
    }
    val message: String
    // A negative index is reported before a negative size is checked.
    if (this >= 0) {
        if (size < 0) {
            // 15 is the length of "negative size: ", so for -3 the builder is sized 2 + 15 = 17.
            val capacity = size.toString().length + 15
            throw IllegalArgumentException(g2_2.l(size, "negative size: ", StringBuilder(capacity)))
        }
        message = com.bumptech.glide.c_2.J("%s (%s) must be less than size (%s)", "index", this, size)
    } else {
        message = com.bumptech.glide.c_2.J("%s (%s) must not be negative", "index", this)
    }
    throw IndexOutOfBoundsException(message)
}

/**
 * The start is inclusive and the end exclusive, so start == end == size is a valid empty range.
 * The start is checked first, then the end, then their order: (2, 1, 5) reports "end index (1)
 * must not be less than start index (2)".
 */
fun checkRangeIndexes(startIndex: Int, endIndexExclusive: Int, size: Int) {
    if (startIndex < 0 || endIndexExclusive < startIndex || endIndexExclusive > size) {
        throw IndexOutOfBoundsException(
            if (startIndex < 0 || startIndex > size) {
                indexErrorMessage("start index", startIndex, size)
            } else if (endIndexExclusive < 0 || endIndexExclusive > size) {
                indexErrorMessage("end index", endIndexExclusive, size)
            } else {
                com.bumptech.glide.c_2.J(
                    "end index (%s) must not be less than start index (%s)",
                    endIndexExclusive,
                    startIndex
                )
            }
        )
    }
}

fun indexErrorMessage(description: String, index: Int, size: Int): String {
    if (index < 0) {
        return com.bumptech.glide.c_2.J("%s (%s) must not be negative", description, index)
    }
    if (size < 0) {
        val capacity = size.toString().length + 15
        throw IllegalArgumentException(g2_2.l(size, "negative size: ", StringBuilder(capacity)))
    }
    return com.bumptech.glide.c_2.J("%s (%s) must not be greater than size (%s)", description, index, size)
}

fun toFlowAdapter(source: x_2): k_2 =
    android.support.v4.media.session.a_2.k(a1.e_2(1, source))

fun Context.getThemeColor(colorAttr: Int): Int {
    val array = theme.obtainStyledAttributes(intArrayOf(colorAttr))
    return array.getColor(0, 0).also { array.recycle() }
}

/**
 * A color of 0 counts as unset, so an attribute that resolves to fully transparent black is
 * skipped. The result is 0 when none resolves.
 */
fun Context.getFirstThemeColor(vararg colorAttrs: Int): Int {
    val array = theme.obtainStyledAttributes(colorAttrs.toList().toIntArray())
    repeat(colorAttrs.size) { index ->
        val color = array.getColor(index, 0)
        if (color != 0) return color.also { array.recycle() }
    }
    array.recycle()
    return 0
}

// Bit 1 of flags appends the return type, bit 2 prepends the name.
fun renderSignature(jvmMember: u_2, flags: Int): String {
    val withReturnType = (flags and 1) != 0
    val withName = (flags and 2) != 0
    val builder = StringBuilder()

    if (withName) {
        // A je.j_2 gets the JVM constructor name <init>, and at 196 a V return type.
        builder.append(if (jvmMember is je.j_2) "<init>" else (jvmMember as n_2).getName().b())
    }

    builder.append("(")
    val renderMode = og.c_2.o
    // The receiver is rendered before the value parameters, as the first parameter.
    val receiverParameter = jvmMember.i0()
    if (receiverParameter != null) {
        builder.append(w_2.r(receiverParameter.getType(), s_2.i, renderMode) as l_2)
    }

    for (valueParameter in jvmMember.a0() as List<r0_2>) {
        builder.append(w_2.r((valueParameter as s0_2).getType(), s_2.i, renderMode) as l_2)
    }

    builder.append(")")

    if (withReturnType) {
        if (jvmMember is je.j_2) {
            builder.append("V")
        } else {
            val returnType = jvmMember.j()!!
            if (i.E(returnType, ge.o_2.d)
                && !y0_2.e(jvmMember.j()!!) && jvmMember !is j0_2
            ) {
                builder.append("V")
            } else {
                builder.append(w_2.r(jvmMember.j()!!, s_2.i, renderMode) as l_2)
            }
        }
    }

    return builder.toString()
}

fun getJvmSignature(possiblySubstitutedFunction: je.b_2): String? {
    val function = possiblySubstitutedFunction
    if (!rf.e_2.m(function)) {
        val container = function.r_4() as? je.e_2
        if (container != null && !container.getName().p) {
            val owner = function.a() as? l0_2
            if (owner != null) {
                // Flags 3 render both the name and the return type.
                return android.support.v4.media.session.a_2.p(container, renderSignature(owner, 3))
            }
        }
    }
    return null
}

/**
 * An empty argument returns the receiver, even null. A null receiver returns the argument itself.
 * A LinkedHashSet receiver is changed in place, and any other receiver is copied first. Duplicates
 * drop and order is kept: [a, b] and [b, c] give {a, b, c}.
 */
fun Collection<Any?>?.mergeCollections(collection: Collection<Any?>): Collection<Any?>? =
    when {
        collection.isEmpty() -> this
        this == null -> collection
        this is LinkedHashSet<*> -> (this as LinkedHashSet<Any?>).also { it.addAll(collection) }
        else -> LinkedHashSet(this).also { it.addAll(collection) }
    }

fun buildFreeFunctionsMap(javaClass: Class<*>): oe.b_2? {
    val v = hf.d_2()
    v.o = null
    v.p = null
    v.q = 0
    v.r = null
    v.s = null
    v.t = null
    v.u = null
    v.v = null

    val annotations = javaClass.declaredAnnotations
    for (annotation in annotations) {
        val annotationType = annotation.annotationClass.java
        val classId = pe.c_2.a(annotationType)
        val fqName = classId.a()
        val visitor: m_2? = when {
            fqName == xe.v_2.a -> {
                bb.d_2(13, v)
            }
            fqName == xe.v_2.q -> {
                h7.i(13, v)
            }
            // Only the first annotation found in hf.d_2.x sets v.u. Later ones are skipped, and so
            // is the whole lookup while hf.d_2.w is true.
            !hf.d_2.w && v.u == null -> {
                val kind = hf.d_2.x.get(classId) as hf.a_2?
                if (kind != null) {
                    v.u = kind
                    a9.g_2(12, v)
                } else {
                    null
                }
            }
            else -> {
                null
            }
        }

        if (visitor != null) {
            e0_2.Q(visitor, annotation, annotationType)
        }
    }

    val metadata = when {
        v.u != null && v.o != null -> {
            val data = v.o
            // Bit 8 of v.q is passed on as the pre-release flag.
            val isPreRelease = (v.q and 8) != 0
            val version = lf.e_2(data, isPreRelease)
            // When version.b(lf.e_2.g) is false, v.r moves to v.t and v.r is cleared. Otherwise a
            // CLASS, FILE_FACADE or MULTIFILE_CLASS_PART kind without v.r yields null.
            if (!version.b(lf.e_2.g)) {
                v.t = v.r
                v.r = null
            } else if (v.u.let { it == hf.a_2.CLASS || it == hf.a_2.FILE_FACADE || it == hf.a_2.MULTIFILE_CLASS_PART } && v.r == null) {
                return null
            }

            val strings = v.v
            if (strings != null) {
                nf.a_2.a(strings)
            }

            vr(v.u,
                version,
                v.r,
                v.t,
                v.s,
                v.p,
                v.q)
        }
        else -> {
            null
        }
    }

    if (metadata == null)
        return null

    return oe.b_2(javaClass, metadata)
}

fun ae.d_2.toStarProjectedType(): qg.a_2 =
    (qg.f_2.a(this) as Iterable<d2_2>)
        .map { typeParameter ->
            ae.x_2(q3_2.t(typeParameter, null, 7), ae.y_2.INVARIANT)
        }
        .let { arguments ->
            q3_2.t(this, arguments, 6)
        }

fun String.logd(message: String, arg: Any?) {
    val logTag = this.logTag
    // The message is formatted only when the tag is loggable at DEBUG.
    if (Log.isLoggable(logTag, Log.DEBUG))
        Log.d(logTag, String.format(message, arg))
}

/**
 * -1 is the "unset" value, so a dimension of exactly -1 is skipped. The result is null when no
 * attribute resolves.
 */
fun Context.getThemeFloat(vararg attributes: Int): Float? {
    val array = theme.obtainStyledAttributes(attributes.toList().toIntArray())
    repeat(attributes.size) { index ->
        val value = array.getDimension(index, -1f)
        if (value != -1f) return value.also { array.recycle() }
    }
    array.recycle()
    return null
}

fun String.loge(message: String, e: Exception) {
    val logTag = this.logTag
    if (Log.isLoggable(logTag, Log.ERROR))
        Log.e(logTag, message, e)
}

fun r3_2.getSuspendReturnType(): Type? {
    // Returns null unless g() holds, and also when the type is not kd.c_2 with a wildcard
    // argument.
    if (!this.g()) return null
    val functionJavaType = o_2.c1(this.i().a()) as? ParameterizedType
    if (functionJavaType != null && functionJavaType.rawType == kd.c_2::class.java) {
        val wildcard = hd.j_2.c0(functionJavaType.actualTypeArguments) as? WildcardType
        if (wildcard != null) {
            // The return type is the lower bound of the wildcard.
            val lowerBounds = wildcard.lowerBounds
            if (lowerBounds != null) {
                return hd.j_2.S(lowerBounds) as Type?
            }
        }
    }

    return null
}

/**
 * With no highlight attribute, the primary color is used at alpha (0.06 * 255).toInt() = 15.
 */
fun Context.getSheetHighlightColor(): Int {
    return getFirstThemeColor(R.attr.sheetHighlightColor).boxIfNonZero()
        ?: getSheetPrimaryColor().let { sheetPrimaryColor ->
            Color.argb(
                (0.06f * 255).toInt(),
                Color.red(sheetPrimaryColor),
                Color.green(sheetPrimaryColor),
                Color.blue(sheetPrimaryColor))
        }
}

/**
 * Falls back to colorPrimary, and gives 0 when neither attribute resolves.
 */
fun Context.getSheetPrimaryColor(): Int =
    getFirstThemeColor(R.attr.sheetPrimaryColor, R.attr.colorPrimary)

// Log tags were limited to 23 characters before API 26.
val String.logTag: String
    get() = when {
        // "TRuntime." takes 9 of the 23 characters, so only 14 of the receiver remain, e.g.
        // "NetworkController" becomes "TRuntime.NetworkControl".
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> "TRuntime.${this}".take(23)
        else -> "TRuntime.${this}"
    }

/**
 * -0x2A is the "unset" value, so an attribute holding that number is skipped.
 */
fun Context.getThemeInt(vararg attributes: Int): Int? {
    val array = theme.obtainStyledAttributes(attributes.toList().toIntArray())
    repeat(attributes.size) { index ->
        val value = array.getInt(index, -0x2A)
        if (value != -0x2A) return value.also { array.recycle() }
    }
    array.recycle()
    return null
}

fun ae.v_2.invariantProjection(): ae.x_2 =
    ae.x_2(this, ae.y_2.INVARIANT)

/**
 * Null, a non-content scheme or another authority all give false.
 */
fun Uri?.isMediaStore() =
    this != null && ContentResolver.SCHEME_CONTENT == this.scheme && MediaStore.AUTHORITY == this.authority

/**
 * A class counts as a subclass of itself.
 */
public infix fun ae.d_2.isSubclassOf(superClass: ae.d_2): Boolean {
    if (this != superClass) {
        val supertypes = ih.b_2.Q(this)
        if (!og.l_2.h(supertypes, ra.e_2(2), af.d_2(2, superClass))) {
            return false
        }
    }
    return true
}

/**
 * Collects the elements that are neither `null` nor [yf.m_2.b].
 */
public fun <T> ArrayList<T>.filterNotNullLabels(): og.f_2<T> {
    // Elements are cast to yf.n_2, so an element of another type throws ClassCastException.
    // yf.m_2.b is compared by identity.
    val returnValue = og.f_2<T>()
    for (element in this) {
        val label = element as yf.n_2?
        if (label != null && label !== yf.m_2.b) {
            returnValue.add(element)
        }
    }
    return returnValue
}

// Reads at most 20 unique members and the cursor of the next page, which is empty only for a JSON null.
// Replaces the descriptors of parameters whose types qualify with the descriptor of their class
// and records the positions of the replaced parameters.
fun r3_2.boxedParameterSignature(jvmDescriptor: String): vi0 {
    val parsed = g4_2.n(jvmDescriptor)
    val parameterTypes = parsed.c
    val markerCount = if (o_2.c1(parameterTypes) == "Lkotlin/jvm/internal/DefaultConstructorMarker;") 1 else 0
    val parameterCount = com.bumptech.glide.e_2.s(this).size + markerCount
    val boxedIndices = LinkedHashSet<Int>()
    val descriptors = ArrayList<String>()
    descriptors.addAll(o_2.n1(parameterTypes, parameterTypes.size - parameterCount))
    parameters@ for (pair in o_2.x1(com.bumptech.glide.e_2.s(this), o_2.o1(parameterCount, parameterTypes)) as ArrayList<h_2<*, *>>) {
        val parameter = pair.o as s3_2
        val descriptor = pair.p as String
        if (parameter.d() && g4_2.h(parameter.w())) {
            val type = parameter.w()
            for (candidate in rg.k_2.G(rg.k_2.I(de.b_2.O, type))) {
                if (g4_2.j(candidate as ae.v_2)) {
                    boxedIndices.add(descriptors.size)
                    val classifier = parameter.w().E() as ae.d_2
                    // A classifier named a.b.C becomes the descriptor "La/b/C;".
                    descriptors.add("L" + sg.o_2.H((classifier as u1_2).p.name, '.', '/') + ";")
                    continue@parameters
                }
            }
        }
        descriptors.add(descriptor)
    }
    if (markerCount != 0) {
        descriptors.add("Lkotlin/jvm/internal/DefaultConstructorMarker;")
    }
    // When no parameter was replaced, the descriptor passed in is returned unchanged.
    if (boxedIndices.isEmpty()) {
        return vi0(jvmDescriptor, hd.y_2.o)
    }
    val signature = o_2.Z0(descriptors, "", "(", ")", null, 56) + parsed.b
    return vi0(signature, boxedIndices)
}

// Reads a count followed by that many ints.
@Throws(IOException::class)
fun readIntArray(stream: InputStream): kf.a_2 {
    val input = DataInputStream(stream)
    val range: zd.a_2 = zd.c_2(1, input.readInt(), 1)
    val values = ArrayList<Int>(q_2.I0(range))
    for (index in range) {
        values.add(input.readInt())
    }
    return kf.a_2(*values.toIntArray())
}

fun throwIfNull(value: Any?, message: String) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

// Rounds half away from zero.
fun roundHalfAwayFromZero(value: Float): Int =
    (value + (if (value < 0.0f) -0.5f else 0.5f)).toInt()

/**
 * Returns 0 for an empty array, and the sum wraps on Int overflow.
 */
fun total(values: IntArray): Int {
    var sum = 0
    for (value in values) {
        sum += value
    }
    return sum
}
