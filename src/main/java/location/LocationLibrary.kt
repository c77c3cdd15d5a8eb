/*
 * Library code, not the app's: Kotlin reflection / metadata and coroutines helpers (plus a few
 * AndroidX ones) that R8 merged into the companion of LocationUtils. Nothing in the app calls
 * them; they were moved here unchanged from LocationUtils.kt and this file stays parked.
 */
package location

import ab.d0_2
import android.os.Build
import android.os.CancellationSignal
import android.view.Window
import android.widget.EdgeEffect
import com.google.android.gms.internal.ads.na1
import ee.d3_2
import ee.d4_2
import ee.e2_2
import ee.f4_2
import ee.m3_2
import ee.p3_2
import ee.q2_2
import ee.r3_2
import ee.s3_2
import ee.t1_2
import ee.y0_2
import app.util.h0_2
import app.util.t0_2
import app.util.u0_2
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Collections
import ke.r0_2
import te.a0_2
import te.b0_2
import te.c1_2
import te.e0_2
import te.f0_2
import te.g0_2
import te.g1_2
import te.i0_2
import te.j0_2
import te.k0
import te.l0_2
import te.m0_2
import te.n0_2
import te.o0_2
import te.p0_2
import te.v_2
import te.w_2
import te.x_2
import te.y_2
import te.z_2
import ug.k1_2
import ug.u_2
import zg.r_2

object LocationLibrary {

        // Lazily resolved Class methods for sealed classes and records (null when the runtime lacks them).
        @JvmField
        var sealedRecordMethods: d0_2? = null

        /**
         * Chooses a path by API level: from VANILLA_ICE_CREAM the work goes to i0.a_2.e, from R to
         * i0.a_2.d, and older releases edit the decor view's systemUiVisibility bits directly.
         */
        @JvmStatic
        fun Window.setLightStatusBar(light: Boolean) {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                    i0.a_2.e(this, light)
                }

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    i0.a_2.d(this, light)
                }

                else -> {
                    val decor = decorView
                    // The current flags are read first so that bits outside the 0x700 mask survive
                    // the update.
                    val flags = decor.systemUiVisibility
                    // 0x700 = LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN
                    decor.systemUiVisibility = if (light) {
                        // light clears the masked bits, e.g. flags 0x710 become 0x010.
                        flags and 0x700.inv()
                    } else {
                        // Otherwise all masked bits are set, e.g. 0x010 becomes 0x710.
                        flags or 0x700
                    }
                }
            }
        }

        /**
         * On S and later this returns whatever s0.d_2.c yields; before S the s0.c_2.a call runs
         * only for its effect and deltaDistance is returned unchanged.
         */
        @JvmStatic
        fun EdgeEffect.pullEdgeEffect(
            deltaDistance: Float,
            displacement: Float
        ): Float =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                s0.d_2.c(this, deltaDistance, displacement)
            else
                s0.c_2.a(this, deltaDistance, displacement).let {
                    deltaDistance
                }

        /**
         * Before S the result is always 0f.
         */
        @JvmStatic
        fun EdgeEffect.getEdgeDistance(): Float =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                s0.d_2.b(this)
            else
                0f

        /**
         * Resolves the class name through the string table, then converts each argument. Arguments
         * whose value reads as null are dropped, and toMap keeps the last value when a name
         * repeats.
         */
        @JvmStatic
        fun readAnnotation(annotation: kf.h_2, strings: mf.f_2): v_2 {
            val className = readClassName(strings, annotation.q)
            val arguments = annotation.r.mapNotNull { argument ->
                val value = readAnnotationArgument(argument.r, strings)
                if (value != null) strings.getString(argument.q) to value else null
            }.toMap()
            return v_2(className, arguments)
        }

        /**
         * When mf.d_2.S.d(argument.A) holds, integral kinds map to the unsigned wrappers and any
         * other kind throws; otherwise the kind selects one of the signed or other wrappers. A
         * null kind yields null, which callers drop.
         */
        @JvmStatic
        fun readAnnotationArgument(argument: kf.e_2, strings: mf.f_2): p0_2? {
            if (mf.d_2.S.d(argument.A)) {
                // Unsigned values only exist for the integral types.
                return when (argument.q) {
                    // Byte and short values are narrowed from the stored long through Int, so only
                    // the low bits survive, e.g. 300 becomes byte 44.
                    kf.d_2.BYTE -> l0_2(argument.r.toInt().toByte())
                    kf.d_2.SHORT -> o0_2(argument.r.toInt().toShort())
                    kf.d_2.INT -> m0_2(argument.r.toInt())
                    kf.d_2.LONG -> n0_2(argument.r)
                    else -> throw IllegalStateException("Cannot read value of unsigned type: ${argument.q}")
                }
            }
            return when (argument.q) {
                null -> null
                kf.d_2.BYTE -> a0_2(argument.r.toInt().toByte())
                kf.d_2.SHORT -> j0_2(argument.r.toInt().toShort())
                kf.d_2.INT -> f0_2(argument.r.toInt())
                kf.d_2.LONG -> i0_2(argument.r)
                kf.d_2.CHAR -> b0_2(argument.r.toInt().toChar())
                kf.d_2.FLOAT -> e0_2(argument.s)
                kf.d_2.DOUBLE -> te.c0_2(argument.t)
                kf.d_2.BOOLEAN -> z_2(argument.r != 0L)
                kf.d_2.STRING -> k0(strings.getString(argument.u))
                // A dimension count of 0 means a plain class literal; any other count goes to x_2
                // together with that count.
                kf.d_2.CLASS -> {
                    val className = readClassName(strings, argument.v)
                    val dimensions = argument.z
                    if (dimensions == 0) g0_2(className) else x_2(className, dimensions)
                }
                kf.d_2.ENUM -> te.d0_2(readClassName(strings, argument.v), strings.getString(argument.w))
                kf.d_2.ANNOTATION -> w_2(readAnnotation(argument.x, strings))
                // Array elements recurse, and elements that read as null are dropped, which
                // shortens the array.
                kf.d_2.ARRAY -> y_2(argument.y.mapNotNull { readAnnotationArgument(it, strings) })
            }
        }

        /**
         * The third constructor argument is always false.
         */
        @JvmStatic
        fun resolveAnnotations(context: o3.g_2, annotationsOwner: ff.b_2): bf.e_2 =
            bf.e_2(context, annotationsOwner, false)

        /**
         * Collections.singleton accepts null and returns an immutable one-element set.
         */
        @JvmStatic
        fun singletonSet(element: Any?): Set<Any?> = Collections.singleton(element)

        // Runs the block in place and returns its result, or COROUTINE_SUSPENDED while the coroutine is still pending.
        @JvmStatic
        fun startUndispatched(coroutine: r_2, alwaysRethrow: Boolean, receiver: r_2, block: (Any?, Any?) -> Any?): Any? {
            var result: Any?
            try {
                // Blocks that are not nd.a_2 go through a_2.A with the receiver and coroutine;
                // nd.a_2 blocks are invoked directly.
                result = if (block !is nd.a_2) {
                    android.support.v4.media.session.a_2.A(block, receiver, coroutine)
                } else {
                    block(receiver, coroutine)
                }
            } catch (e: ug.z_2) {
                // A ug.z_2 is unwrapped: its cause is passed to coroutine.M wrapped in ug.o_2 and
                // is then rethrown to the caller.
                val cause = e.o
                coroutine.M(ug.o_2(cause, false))
                throw cause
            } catch (e: Throwable) {
                // Any other throwable becomes a ug.o_2 result and is processed like a normal
                // completion.
                result = ug.o_2(e, false)
            }
            val suspended = md.a_2.COROUTINE_SUSPENDED
            if (result !== suspended) {
                // N gives the state after completing with result. When that state is u_2.e, the
                // method falls through and returns COROUTINE_SUSPENDED.
                val state = coroutine.N(result)
                if (state !== u_2.e) {
                    coroutine.c0()
                    if (state is ug.o_2) {
                        // With alwaysRethrow false, a k1_2 cause whose o is this coroutine does
                        // not throw state.a. Instead the raw result is returned, or its own cause
                        // is thrown when the result was a ug.o_2.
                        if (!alwaysRethrow) {
                            val cause = state.a
                            if (cause is k1_2 && cause.o === coroutine) {
                                if (result is ug.o_2) {
                                    throw result.a
                                }
                                return result
                            }
                        }
                        throw state.a
                    }
                    // A state that is not ug.o_2 is unwrapped by u_2.u before it is returned.
                    return u_2.u(state)
                }
            }
            return suspended
        }

        /**
         * Behaves the same as createNamedKey: both build m1.e_2 from the name alone.
         */
        @JvmStatic
        fun createKey(name: String): m1.e_2 = m1.e_2(name)

        @JvmStatic
        fun createNamedKey(name: String): m1.e_2 = m1.e_2(name)

        /**
         * Returns the Java class only when the classifier is a be.d_2 whose o() holds, and either
         * the type fails f4_2.j or its non-null underlying type fails f4_2.j and is not primitive;
         * every other case returns null.
         */
        @JvmStatic
        fun toInlineClass(type: be.v_2?): Class<*>? {
            val klass = type?.E() as? be.d_2
            if (klass != null && klass.o()) {
                if (!f4_2.j(type)) {
                    return fa.b_2.q(klass)
                }
                val underlying = f4_2.r(type)
                if (underlying != null && !f4_2.j(underlying) && !hasPrimitiveNonVoidType(underlying)) {
                    return fa.b_2.q(klass)
                }
            }
            return null
        }

        /**
         * Only A-Z change; every other character, including non-ASCII capitals, passes through, so
         * the result does not depend on the default locale, e.g. "ÄBc" becomes "Äbc". The length
         * never changes.
         */
        @JvmStatic
        fun toLowerCaseAsciiOnly(s: String): String {
            val builder = StringBuilder(s.length)
            for (i in 0 until s.length) {
                var ch = s[i]
                if (ch in 'A'..'Z') {
                    ch = Character.toLowerCase(ch)
                }
                builder.append(ch)
            }
            return builder.toString()
        }

        @JvmStatic
        fun topLevelFqName(shortName: pf.e_2): pf.c_2 {
            val name = shortName.b()
            return pf.c_2(pf.d_2(name, pf.c_2.c.a, shortName))
        }

        /**
         * For gg.v_2, each argument is paired with the parameter at the same position and passed
         * to captureIfNeeded; zip stops at the shorter array. Any other substitution is wrapped in
         * t0_2 with 1.
         */
        @JvmStatic
        fun wrapWithCapturing(substitution: u0_2): u0_2 {
            if (substitution is gg.v_2) {
                val parameters: Array<r0_2> = substitution.b
                val arguments: Array<gg.r0_2> = substitution.c
                val captured = arguments.zip(parameters).map { (argument, parameter) ->
                    captureIfNeeded(argument, parameter)
                }
                return gg.v_2(parameters, captured.toTypedArray(), true)
            }
            return t0_2(substitution, 1)
        }

        @JvmStatic
        fun flattenClassHierarchy(klass: be.d_2): List<*> =
            sg.k_2.i0(sg.g_2(sg.k_2.e0(ClassHierarchyFunctions.next, klass), ClassHierarchyFunctions.expand, sg.m_2.v))

        /**
         * The callback runs only when y0.d_2.a(signal) returns false; a true result skips it
         * without notice.
         */
        @JvmStatic
        fun invokeUnlessCancelled(signal: CancellationSignal?, onResultOrException: () -> Unit) {
            if (y0.d_2.a(signal)) {
                return
            }
            onResultOrException()
        }

        /**
         * Only a leading a-z is upper-cased, e.g. "abc" gives "Abc". An empty string, or one
         * starting with any other character such as "éa", is returned as the same instance.
         */
        @JvmStatic
        fun capitalizeAsciiOnly(s: String): String {
            if (s.isEmpty()) {
                return s
            }
            val first = s[0]
            if (first in 'a'..'z') {
                return StringBuilder(s.length).append(Character.toUpperCase(first)).append(s, 1, s.length).toString()
            }
            return s
        }

        /**
         * Builds the list in a fixed order: an outer-instance entry for inner constructors, then
         * context parameters, then the extension receiver, then value parameters. Each q2_2
         * receives the current list size as its index, e.g. with one context parameter and a
         * receiver, the first value parameter gets index 2, or 3 with an outer instance. With
         * includeReceivers false, value parameters are indexed from 0.
         */
        @JvmStatic
        fun computeParameters(
            callable: e2_2,
            contextParameters: List<g1_2>,
            receiverType: c1_2?,
            valueParameters: List<g1_2>,
            typeParameterTable: d4_2,
            includeReceivers: Boolean
        ): List<Any> = buildList<Any> {
            if (includeReceivers) {
                val container = callable.z()
                if (container is t1_2) {
                    if (p3_2.r(callable)) {
                        // Inner class constructors take the outer instance first.
                        if (container.p()) {
                            val declaringClass = fa.b_2.q(container as be.d_2).declaringClass
                            add(y0_2(callable, fa.b_2.u(declaringClass)))
                        }
                    } else if (callable !is d3_2 || !w7.d_2.o(callable as s3_2)) {
                        // A non-constructor in a t1_2 container must be a d3_2 for which w7.d_2.o
                        // holds; anything else throws.
                        throw IllegalArgumentException("Only top-level callables are supported for now: $callable")
                    }
                }
                for (parameter in contextParameters) {
                    add(q2_2(callable, parameter, size, be.l_2.CONTEXT, typeParameterTable))
                }
                if (receiverType != null) {
                    // The receiver is a synthetic g1_2 with index 0 and the name from
                    // pf.g_2.d.b(); its type is set after construction.
                    val receiver = g1_2(0, pf.g_2.d.b())
                    receiver.c = receiverType
                    add(q2_2(callable, receiver, size, be.l_2.EXTENSION_RECEIVER, typeParameterTable))
                }
            }
            for (parameter in valueParameters) {
                add(q2_2(callable, parameter, size, be.l_2.VALUE, typeParameterTable))
            }
        }

        /**
         * A projection is returned unchanged when there is no parameter or the projection is
         * invariant. When the parameter's K() matches the projection kind, the projected type is
         * wrapped in h0_2, lazily through gg.a0_2 on fg.l_2.e if c() is true. Any other case wraps
         * a tf.a_2 built on a new tf.c_2.
         */
        @JvmStatic
        fun captureIfNeeded(projection: gg.r0_2, parameter: r0_2?): gg.r0_2 {
            if (parameter == null || projection.a() == gg.c1_2.INVARIANT) {
                return projection
            }
            if (parameter.K() == projection.a()) {
                if (projection.c()) {
                    val storageManager = fg.l_2.e
                    return h0_2(gg.a0_2(storageManager) { projection.b() })
                }
                return h0_2(projection.b())
            }
            val constructor = tf.c_2(projection)
            return h0_2(tf.a_2(projection, constructor, false, gg.j0_2.q))
        }

        /**
         * Wraps the caller in fe.a0_2 when f4_2.h holds for any parameter type or for the return
         * type; otherwise the same caller comes back.
         */
        @JvmStatic
        fun wrapIfInlineTypes(callable: m3_2, caller: fe.g_2, list: List<*>, flag: Boolean): fe.g_2 {
            if (callable.m().any { f4_2.h((it as r3_2).w()) } || f4_2.h(callable.j())) {
                return fe.a0_2(callable, caller, list, flag)
            }
            return caller
        }

        @JvmStatic
        fun encodeUtf8(text: String): hh.b_2 {
            // The bytes are UTF-8, so non-ASCII characters take several bytes each, e.g. "é"
            // becomes two.
            val byteString = hh.b_2(text.toByteArray(Charsets.UTF_8))
            // Keep the source string so it need not be decoded again.
            byteString.q = text
            return byteString
        }

        // Local class names get a leading dot.
        @JvmStatic
        fun readClassName(strings: mf.f_2, index: Int): String {
            val name = strings.a(index)
            if (strings.b(index)) {
                return a0.g_2.q(".", name)
            }
            return name
        }

        /**
         * The range is inclusive: 0 and 1 pass, 1.01 throws. A non-numeric entry throws
         * NumberFormatException from toFloat before the range check, and an index outside values
         * throws ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun parseControlPoint(index: Int, values: Array<String>): Float {
            val value = values[index].toFloat()
            if (value < 0.0f || value > 1.0f) {
                throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $value")
            }
            return value
        }

        /**
         * Looks only at methods declared on inlineClass itself, under the exact name unbox-impl; a
         * missing method becomes na1 naming both the class and the callable.
         */
        @JvmStatic
        fun getUnboxMethod(inlineClass: Class<*>, callable: m3_2): Method {
            try {
                return inlineClass.getDeclaredMethod("unbox-impl")
            } catch (e: NoSuchMethodException) {
                throw na1("No unbox method found in inline class: $inlineClass (calling $callable)")
            }
        }

        @JvmStatic
        fun getJavaField(property: be.u_2): Field? = f4_2.b(property)?.t()

        /**
         * Returns null when any step of the f4_2.a chain yields null or when the member is not a
         * Method.
         */
        @JvmStatic
        fun getJavaMethod(function: be.g_2): Method? {
            val member = f4_2.a(function)?.i()?.b()
            return member as? Method
        }

        /**
         * Looks up the four methods once and stores the result, including an all-null holder when
         * any one of them is missing, so later calls never repeat the lookup. No lock is taken:
         * concurrent first calls may each build a holder, and the last write wins.
         */
        @JvmStatic
        fun getSealedRecordMethods(): d0_2 {
            val cached = sealedRecordMethods
            if (cached == null) {
                val methods = try {
                    d0_2(
                        Class::class.java.getMethod("isSealed"),
                        Class::class.java.getMethod("getPermittedSubclasses"),
                        Class::class.java.getMethod("isRecord"),
                        Class::class.java.getMethod("getRecordComponents")
                    )
                } catch (e: NoSuchMethodException) {
                    d0_2(null as Any?, null as Any?, null as Any?, null as Any?)
                }
                sealedRecordMethods = methods
                return methods
            }
            return cached
        }

        /**
         * For example, "foo(x)" with name "foo" is true and "foox)" is false; the text between the
         * parentheses is not checked.
         */
        @JvmStatic
        fun isCallOf(text: String, name: String): Boolean =
            text.startsWith("$name(") && text.endsWith(")")

        /**
         * Returns true only when v() is false and fa.b_2.s maps the classifier to a primitive
         * other than void; a true v() always gives false.
         */
        @JvmStatic
        fun hasPrimitiveNonVoidType(type: be.v_2): Boolean {
            if (!type.v()) {
                val klass = type.E() as? be.d_2
                val primitive = if (klass != null) fa.b_2.s(klass) else null
                if (primitive != null && primitive != Void.TYPE) {
                    return true
                }
            }
            return false
        }

        /**
         * Every parameter from d() must have kind INSTANCE, which holds trivially when there are
         * none. A container that is not a t1_2 gives a null property name, so the name comparison
         * fails.
         */
        @JvmStatic
        fun isNamedAfterClassProperty(callable: s3_2): Boolean {
            if (!callable.d().all { (it as r3_2).u() == be.l_2.INSTANCE }) {
                return false
            }
            val container = callable.z() as? t1_2
            val propertyName = container?.Z()?.m
            return callable.name == propertyName
        }

        /**
         * index must lie within s, otherwise charAt throws; non-ASCII capitals give false.
         */
        @JvmStatic
        fun isAsciiUpperCaseAt(index: Int, s: String): Boolean {
            val ch = s[index]
            return ch in 'A'..'Z'
        }

        /**
         * Returns null when getSealedRecordMethods stored no method in o; otherwise it
         * reflectively invokes that method on clazz.
         */
        @JvmStatic
        fun isSealedClass(clazz: Class<*>): Boolean? {
            val method = getSealedRecordMethods().o as Method? ?: return null
            return method.invoke(clazz) as Boolean
        }

        // Reports a non-OK activity result through the callback once the signal allows it.
        @JvmStatic
        fun handleResultCode(
            resultCode: Int,
            cancelOnSignal: (CancellationSignal?, () -> Unit) -> Unit,
            onError: (Any?) -> Unit,
            signal: CancellationSignal?
        ): Boolean {
            // -1 counts as success: nothing is called and false is returned.
            if (resultCode != -1) {
                var exception: Any = u0.d_2(x.a_2.c("activity with result code: ", resultCode, " indicating not RESULT_OK"), 3)
                // Code 0 replaces the generic exception with the cancelled-by-user one; every
                // other non-OK code, e.g. 5, keeps the u0.d_2 exception built with that code.
                if (resultCode == 0) {
                    exception = u0.c_2("activity is cancelled by the user.")
                }
                // Delivery goes through cancelOnSignal, so whether onError actually runs depends
                // on the signal; true is returned either way.
                cancelOnSignal(signal) { onError(exception) }
                return true
            }
            return false
        }
}
