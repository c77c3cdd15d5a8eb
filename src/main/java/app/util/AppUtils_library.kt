// AppUtils.kt as the first commit holds it, less isValidPassword (built in AppUtils.kt): Kotlin
// reflection, JSON, annotation and other library helpers R8 merged under the app's name; no built
// file calls them. Moved out unchanged and parked.
/*
 * Collects unrelated static helpers under one companion object. The annotation helpers read
 * annotation elements through Java reflection and feed them to visitors. visitAnnotation opens the
 * top-level visitor, visitAnnotationValues invokes each element method, and
 * visitAnnotationArgumentValue dispatches on the runtime value, recursing back for nested
 * annotations. The JSON helpers form two mutually recursive pairs, readJsonObject/readJsonArray
 * and writeJsonObject/writeJsonArray, which writeJsonValue and toJsonString build on, while
 * jsonToBundle turns org.json trees into Bundles. The only shared state is reflectCache, filled by
 * the first getReflectMethods call and reused afterwards.
 */
package app.util

import adlog.AdLog
import adlog.ClientCreationException
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.emoji2.text.p_2
import base.LazyValue
import binary.AnnotationVisitor
import binary.ArgumentVisitor
import binary.ArrayArgumentVisitor
import binary.ClassSource
import binary.PackagePartSource
import builtins.BuiltinNames
import builtins.Builtins
import classids.ReflectClassIds
import client.ServiceClient
import com.google.android.gms.internal.ads.cr0
import com.google.android.gms.internal.ads.k1_2
import com.google.android.gms.internal.play_billing.z3_2
import containers.ClassContainer
import containers.PackageContainer
import containers.ProtoContainer
import contexts.ContextElement
import contexts.ContextKey
import contexts.ContextSet
import contexts.EmptyContext
import descriptors.CallableDescriptor
import descriptors.ClassDescriptor
import descriptors.DescriptorKind
import descriptors.SourceElement
import descriptorutils.DescriptorKinds
import finder.ClassFinder
import folding.FoldFunction
import graph.GraphSearch
import java.io.Closeable
import java.io.IOException
import java.io.RandomAccessFile
import java.io.StringWriter
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import java.util.regex.Pattern
import java.util.zip.ZipException
import jvm.JvmPrimitive
import jvmreflect.ReflectMethods
import kotlintypes.Attachment
import literals.ClassLiteral
import lookup.ClassLookup
import mapping.JavaToKotlinMap
import matchers.MatchFunction
import metadata.MetadataVersion
import metadata.NameTable
import modules.ModuleUtils
import names.ClassId
import names.FqName
import names.Name
import neighbors.NeighborFunction
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import parameters.ValueParameter
import proto.AuthRequiredException
import proto.PropertyProto
import proto.TypeParameterProto
import protokinds.ProtoClassKind
import reflectsupport.BinaryClass
import reflectsupport.ConstantTypes
import reflectsupport.ReflectAnnotationSource
import scopes.StaticClassScope
import signatures.MethodSignature
import signatures.PropertySignature
import signatures.TypeParameterSignature
import types.RegistryKey
import types.ServerListener
import types.Variance
import typesystem.SimpleType
import typesystem.TypeParameters
import values.ArrayValue

abstract class AppUtils{
companion object{
/**
 * Holds the ReflectMethods built by getReflectMethods; null until its first call, and exposed to
 * Java callers as a plain static field.
 */
@JvmField
var reflectCache: ReflectMethods? = null

/**
 * Invokes every declared element method of the annotation type on the annotation instance and
 * reports each result under the method's name, then calls visitEnd once. Element order follows
 * Class.declaredMethods, which the JVM does not promise to match declaration order. An element
 * whose invoke throws IllegalAccessException is skipped and the remaining elements are still read.
 */
@JvmStatic
fun visitAnnotationValues(visitor: ArgumentVisitor, annotation: Annotation, type: Class<*>) {
    type.declaredMethods.forEach { method ->
        val argumentValue = try {
            // Annotation element methods take no arguments, so invoke needs only the receiver;
            // Java annotation elements cannot hold null.
            method.invoke(annotation)!!
        } catch (e: IllegalAccessException) {
            return@forEach
        }

        val name = Name.identifier(method.name)
        visitAnnotationArgumentValue(name, argumentValue, visitor)
    }
    visitor.visitEnd()
}

/**
 * Dispatches on the runtime class of one element value: Class values become class literals,
 * members of ConstantTypes.classes are passed through as they are, and enums, nested annotations
 * and arrays get their own handling; any other value throws UnsupportedOperationException.
 */
private fun visitAnnotationArgumentValue(name: Name, value: Any, v: ArgumentVisitor) {
    when (val clazz: Class<*> = value.javaClass) {
        Class::class.java -> v.visitClassLiteral(name, toClassId(value as Class<*>))
        in ConstantTypes.classes -> v.visit(name, value)
        else -> when {
            Enum::class.java.isAssignableFrom(clazz) -> {
                // An enum constant with its own body is an instance of an anonymous subclass whose
                // isEnum is false, so its enclosing class is used to reach the enum type itself.
                val enumClass = if (clazz.isEnum) clazz else clazz.enclosingClass
                v.visitEnum(name, ReflectClassIds.classIdOf(enumClass), Name.identifier((value as Enum<*>).name))
            }
            Annotation::class.java.isAssignableFrom(clazz) -> {
                // At runtime an annotation instance is a proxy implementing the annotation
                // interface, so its first interface is taken as the annotation type.
                val annotationClass = clazz.interfaces[0]
                // A null visitor from visitAnnotation means this nested annotation is skipped, so
                // its elements are never read.
                v.visitAnnotation(ReflectClassIds.classIdOf(annotationClass), name)
                     ?.let { visitor -> visitAnnotationValues(visitor, value as Annotation, annotationClass) }
            }
            clazz.isArray -> {
                // The branch is chosen from the array's component type, not from its elements, so
                // an empty array still opens and closes an array visitor.
                v.visitArray(name)?.let { visitor: ArrayArgumentVisitor ->
                    val elementsType = clazz.componentType
                    when {
                        elementsType.isEnum -> {
                            val enumClassId = ReflectClassIds.classIdOf(elementsType)
                            for (element in value as Array<*>) {
                                visitor.visitEnum(enumClassId, Name.identifier((element as Enum<*>).name))
                            }
                        }
                        elementsType == Class::class.java ->
                            for (element in value as Array<*>) {
                                visitor.visitClassLiteral(toClassId(element as Class<*>))
                            }
                        Annotation::class.java.isAssignableFrom(elementsType) ->
                            for (element in value as Array<*>) {
                                visitor.visitAnnotation(ReflectClassIds.classIdOf(elementsType))
                                    ?.let { elementVisitor -> visitAnnotationValues(elementVisitor, element as Annotation, elementsType) }
                            }
                        else -> (value as Array<*>).forEach(visitor::visit)
                    }
                    // Runs once per array after all elements, and only when visitArray returned a
                    // visitor.
                    visitor.visitEnd()
                }
            }
            else -> throw UnsupportedOperationException(
                "Unsupported annotation argument value ($clazz): $value"
            )
        }
    }
}

/**
 * Returns null when the running JVM has no Class.isSealed (added in Java 17); otherwise the
 * reflective result for clazz.
 */
@JvmStatic
fun isSealed(clazz: Class<*>): Boolean? {
    val method = getReflectMethods().isSealedMethod as Method? ?: return null
    return method.invoke(clazz) as Boolean
}

/**
 * Looks up the newer Class methods once and caches them in reflectCache. If any of the four
 * lookups throws NoSuchMethodException, all four handles are stored as null, so callers such as
 * isSealed treat the whole group as unavailable. No locking is used: concurrent first calls may
 * each build an instance, and the last write wins.
 */
@JvmStatic
fun getReflectMethods(): ReflectMethods {
    val cached = reflectCache
    if (cached == null) {
        val value1 = try {
            ReflectMethods(
                Class::class.java.getMethod("isSealed"),
                Class::class.java.getMethod("getPermittedSubclasses"),
                Class::class.java.getMethod("isRecord"),
                Class::class.java.getMethod("getRecordComponents"),
                16,
            )
        } catch (e: NoSuchMethodException) {
            ReflectMethods(null, null, null, null, 16)
        }
        reflectCache = value1
        return value1
    }
    return cached
}

/**
 * In the immutable-targets mode, the first of target1 and target2 found in candidates is taken;
 * the result is null when that is target1 while defaultValue equals target2, otherwise
 * defaultValue wins over the found constant. Example: candidates {A}, target1 A, target2 B and
 * defaultValue B give null, while defaultValue null gives A. In the other mode, defaultValue joins
 * candidates and a result comes back only if exactly one distinct constant remains: {A} with A
 * gives A, {A} with B gives null.
 */
@JvmStatic
fun pickEnumConstant(candidates: Set<Enum<*>>, target1: Enum<*>, target2: Enum<*>, defaultValue: Enum<*>?, assumeTargetsAreImmutable: Boolean): Enum<*>? {
    return if (assumeTargetsAreImmutable) {
        val capturedInSet = target1.takeIf(candidates::contains)
            ?: target2.takeIf(candidates::contains)
        if (capturedInSet == target1 && defaultValue == target2) {
            null
        } else {
            defaultValue ?: capturedInSet
        }
    } else {
        candidates.let {
            if (defaultValue != null) (it + defaultValue).toSet() else it
        }.singleOrNull()
    }
}

/**
 * Equal keys count as subtypes without any search. Otherwise the result is true only if the graph
 * search, starting from the supertypes value derived from d, finds a node matched against base.
 */
@JvmStatic
fun isSubtypeOf(d: RegistryKey, base: RegistryKey): Boolean {
    if (d != base) {
        val supertypes = com.bumptech.glide.c_2.z(d)
        // Searches the supertype graph for a node matching base.
        if (!GraphSearch.ifAny(supertypes, NeighborFunction(6), MatchFunction(6, base))) {
            return false
        }
    }
    return true
}

/**
 * Builds one INVARIANT argument per type parameter of d, in the order TypeParameters.of returns
 * them, then builds the type of d with that list. A declaration without type parameters gets an
 * empty argument list.
 */
@JvmStatic
fun toDefaultType(d: RegistryKey): SimpleType {
    val arguments = TypeParameters.of(d).map { ServerListener(com.bumptech.glide.c_2.l(it, null, 7), Variance.INVARIANT) }
    return com.bumptech.glide.c_2.l(d, arguments, 6)
}


/**
 * Appends every element of array to list, or to a new list when list is null, and returns that
 * same list object. A null array leaves it unchanged, so the result is never null.
 */
@JvmStatic
fun toStringList(
    array: JSONArray?,
    list: ArrayList<String>?,
): List<String> {
    val result = list ?: ArrayList()
    if (array != null) {
        for (i: Int in 0 until array.length()) {
            result.add(array.getString(i))
        }
    }
    return result
}

/**
 * Returns true as soon as one compareAndSet succeeds. A failed swap is retried only while the
 * field still holds expect by identity, so once another thread stores a different value the loop
 * ends with false.
 */
@JvmStatic
fun <T: z3_2> compareAndSetField(
    updater: AtomicReferenceFieldUpdater<T, Any?>,
    instance: T,
    expect: Any?,
    update: Any?
): Boolean {
    // Retries the swap as long as the field still holds the expected value.
    do {
        if (updater.compareAndSet(instance, expect, update)) {
            return true
        }
    } while (updater.get(instance) === expect || updater.get(instance) === expect)
    return false
}

/**
 * Expects the reader to sit at the start of a JSON array and leaves it just past the array's end.
 * Each element is read with nextString, so a nested array, object or null throws
 * IllegalStateException.
 */
@JvmStatic
fun readStringList(reader: JsonReader): ArrayList<String> {
    val list = ArrayList<String>()

    reader.beginArray()
    while (reader.hasNext()) {
        list.add(reader.nextString())
    }
    reader.endArray()

    return list
}

/**
 * Wraps any Exception from ServiceClient.create in ClientCreationException, so callers handle one
 * checked type; Errors are not caught.
 */
@JvmStatic
@Throws(ClientCreationException::class)
fun loadClient(context: Context): ServiceClient =
    try {
        ServiceClient.create(context, ServiceClient.DEFAULT_SETTINGS)
    } catch (e: Exception) {
        throw ClientCreationException(e)
    }

/**
 * Returns a new [JSONObject] built from the reader's content.
 */
@JvmStatic
fun readJsonObject(reader: JsonReader): JSONObject {
    val json = JSONObject()
    // The reader must sit at BEGIN_OBJECT. readJsonObject and readJsonArray call each other for
    // nested values, and each consumes exactly its own closing token, so the reader ends right
    // after this object.
    reader.beginObject()
    while (reader.hasNext()) {
        val name = reader.nextName()
        val nextToken = reader.peek()
        if (JsonToken.BEGIN_ARRAY == nextToken) {
            json.put(name, readJsonArray(reader))
        } else if (JsonToken.BEGIN_OBJECT == nextToken) {
            json.put(name, readJsonObject(reader))
        } else if (JsonToken.BOOLEAN == nextToken) {
            json.put(name, reader.nextBoolean())
        } else if (JsonToken.NUMBER == nextToken) {
            // Every number is read as a Double, so 3 becomes 3.0 and integers above 2^53 lose
            // precision.
            json.put(name, reader.nextDouble())
        } else if (JsonToken.STRING == nextToken) {
            json.put(name, reader.nextString())
        } else {
            // A JSON null value reaches this branch and throws, since no NULL token is handled.
            throw IllegalStateException("unexpected json token: $nextToken")
        }
    }
    reader.endObject()
    return json
}


/**
 * Returns a new [JSONArray] built from the reader's content.
 */
@JvmStatic
fun readJsonArray(reader: JsonReader): JSONArray {
    val array = JSONArray()
    reader.beginArray()
    while (reader.hasNext()) {
        val nextToken = reader.peek()
        if (JsonToken.BEGIN_ARRAY == nextToken) {
            array.put(readJsonArray(reader))
        } else if (JsonToken.BEGIN_OBJECT == nextToken) {
            array.put(readJsonObject(reader))
        } else if (JsonToken.BOOLEAN == nextToken) {
            array.put(reader.nextBoolean())
        } else if (JsonToken.NUMBER == nextToken) {
            // Same Double rule as readJsonObject: array numbers are always stored as Double.
            array.put(reader.nextDouble())
        } else if (JsonToken.STRING == nextToken) {
            array.put(reader.nextString())
        } else {
            throw IllegalStateException("unexpected json token: $nextToken")
        }
    }
    reader.endArray()
    return array
}

/**
 * Writes [json] to the given [writer].
 */
@JvmStatic
@Throws(IOException::class)
fun writeJsonObject(writer: JsonWriter, json: JSONObject) {
    try {
        writer.beginObject()
        val names = json.keys()
        while (names.hasNext()) {
            val name = names.next()

            // writer.name(name) returns the same writer, so a nested object or array is written as
            // this field's value. JSONObject.NULL and any other type reach the else branch and
            // throw JSONException.
            when(val value = json[name]) {
                is String -> writer.name(name).value(value)
                is Number -> writer.name(name).value(value)
                is Boolean -> writer.name(name).value(value)
                is JSONObject -> writeJsonObject(writer.name(name), value)
                is JSONArray -> writeJsonArray(writer.name(name), value)
                else -> throw JSONException("unable to write field: $value")
            }
        }
        writer.endObject()
    } catch (e: JSONException) {
        // Turns JSONException into the declared IOException; IOExceptions from nested calls pass
        // through unchanged.
        throw IOException(e)
    }
}

/**
 * Writes [json] to the given [writer].
 */
@JvmStatic
@Throws(IOException::class)
fun writeJsonArray(writer: JsonWriter, json: JSONArray) {
    try {
        writer.beginArray()
        for (i in 0 until json.length()) {
            // Elements are written in index order with the same type rules as writeJsonObject.
            when(val value = json[i]) {
                is String -> writer.value(value)
                is Number -> writer.value(value)
                is Boolean -> writer.value(value)
                is JSONObject -> writeJsonObject(writer, value)
                is JSONArray -> writeJsonArray(writer, value)
                else -> throw JSONException("unable to write field: $value")
            }
        }
        writer.endArray()
    } catch (e: JSONException) {
        throw IOException(e)
    }
}

/**
 * Returns the [JSONObject] stored under [name] in [json], storing a new empty one there if none exists.
 */
@JvmStatic
@Throws(JSONException::class)
fun getOrCreateJsonObject(name: String, json: JSONObject): JSONObject {
    // getJSONObject throws both when the key is missing and when it holds a non-object, so an
    // existing string or number under name is replaced by the new empty object.
    try {
        return json.getJSONObject(name)
    } catch (e: JSONException) {
        val jsonObject = JSONObject()
        json.put(name, jsonObject)
        return jsonObject
    }
}

/**
 * Recursively converts [json] to a [Bundle].
 */
@JvmStatic
fun jsonToBundle(json: JSONObject?): Bundle? {
    if (json==null) {
        return null
    }
    val keys = json.keys()
    val bundle = Bundle()
    while (keys.hasNext()) {
        val key = keys.next()
        // opt returns null only for a missing key. JSONObject.NULL is a non-null object and ends
        // in the unsupported-type warning.
        val value = json.opt(key) ?: continue
        // Numbers keep the class org.json stored them with, so Int, Long and Double each use their
        // own put method, while any other Number type is only logged.
        when (value) {
            is Boolean -> bundle.putBoolean(key, value)
            is Double -> bundle.putDouble(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is String -> bundle.putString(key, value)
            is JSONArray -> {
                // Empty arrays are skipped entirely, so their key is absent from the Bundle.
                if (value.length() == 0) continue

                // The element type of the whole array is decided by its first non-null element.
                val first = (0 until (value.length())).firstNotNullOfOrNull { if (!value.isNull(it)) value.opt(it) else null }

                // Example: [null, 2, "x"] has first element 2, so a DoubleArray [NaN, 2.0, NaN] is
                // stored, because optDouble gives NaN for null and non-numeric entries. A Boolean
                // array likewise turns other entries into false.
                when (first) {
                    null -> AdLog.warn("Expected JSONArray with at least 1 non-null element for key:$key")
                    is JSONObject -> {
                        // Object and string arrays keep their full length, with null slots where
                        // the JSON element is null; each object is converted recursively.
                        val children = Array<Bundle?>(value.length()) { if (!value.isNull(it)) jsonToBundle(value.optJSONObject(it)) else null }
                        bundle.putParcelableArray(key, children)
                    }
                    is Number -> {
                        val doubleArray = DoubleArray(value.length()) { value.optDouble(it) }
                        bundle.putDoubleArray(key, doubleArray)
                    }
                    is CharSequence -> {
                        val stringArray = Array(value.length()) { if (!value.isNull(it)) value.optString(it) else null }
                        bundle.putStringArray(key, stringArray)
                    }
                    is Boolean -> {
                        val booleanArray = BooleanArray(value.length()) { value.optBoolean(it) }
                        bundle.putBooleanArray(key, booleanArray)
                    }
                    else -> AdLog.warn("JSONArray with unsupported type " + first.javaClass.canonicalName + " for key:" + key)
                }
            }
            is JSONObject -> bundle.putBundle(key, jsonToBundle(value))
            else -> AdLog.warn("Unsupported type for key:$key")
        }
    }
    return bundle
}

/**
 * Converts [value] to a JSON string.
 */
@JvmStatic
fun toJsonString(value: cr0?): String? {
    // Returns null both for a null input and for a write failure, which is logged, so callers
    // cannot tell the two apart.
    if (value == null) {
        return null
    }
    val sw = StringWriter()
    try {
        val writer = JsonWriter(sw)
        writeJsonValue(writer, value)
        // close() throws IOException if the document is incomplete, and it runs before the buffer
        // is read.
        writer.close()
    } catch (ex: IOException) {
        AdLog.error("Error when writing JSON.", ex)
        return null
    }
    return sw.toString()
}

/**
 * Writes the jsonValue data to the JsonWriter provided.
 *
 * Unsupported values (ex. Map with non-String keys and other Object types) are skipped or
 * written as null.
 */
@JvmStatic
@Throws(IOException::class)
fun writeJsonValue(writer: JsonWriter, jsonValue: Any?) {
    if (jsonValue == null) {
        writer.nullValue()
    } else if (jsonValue is Number) {
        writer.value(jsonValue)
    } else if (jsonValue is Boolean) {
        writer.value(jsonValue)
    } else if (jsonValue is String) {
        writer.value(jsonValue)
    } else if (jsonValue is cr0) {
        // A cr0 value is written through writeJsonObject using its d field.
        writeJsonObject(writer, jsonValue.d)
    } else if (jsonValue is Map<*, *>) {
        writer.beginObject()
        for ((key, value) in jsonValue) {
            // Only works for String keys. Objects/Other types not supported.
            if (key is String) {
                writeJsonValue(writer.name(key), value)
            }
        }
        writer.endObject()
    } else if (jsonValue is List<*>) {
        writer.beginArray()
        for (entry in jsonValue) {
            writeJsonValue(writer, entry)
        }
        writer.endArray()
    } else {
        writer.nullValue()
    }
}

/**
 * Follows all but the last of [keys] into nested objects of [json].
 */
@JvmStatic
fun getNestedJsonObject(json: JSONObject?, keys: Array<String>): JSONObject? {
    // Example: keys [a, b, c] returns json.a.b and ignores c. Any missing or non-object step
    // returns null. With one key or none the range is empty, and json itself is returned.
    var jsonObject: JSONObject? = json

    // Break out of the loop before the last index because it's not a key.
    for (i in 0 until keys.size - 1) {
        jsonObject = jsonObject?.optJSONObject(keys[i]) ?: return null
    }

    return jsonObject
}

/**
 * Writes a parcelable object to a Parcel.
 */
@JvmStatic
fun writeParcelable(parcel: Parcel, parcelable: Parcelable?) {
    // Writes a presence marker of 1 or 0 before the payload, so the reading side must read that
    // int first and only then read the object; writeToParcel gets flags 0.
    if (parcelable != null) {
        parcel.writeInt(1)
        parcelable.writeToParcel(parcel, 0)
    } else {
        parcel.writeInt(0)
    }
}

/**
 * Returns a complete signature of the function represented by this method.
 */
@JvmStatic
fun signature(method: Method): String =
    "${method.name}${method.parameterTypes.joinToString("", "(", ")") { ReflectClassIds.descriptorOf(it) }}${ReflectClassIds.descriptorOf(method.returnType)}"

/**
 * Counts and strips array dimensions, then maps the innermost type. void becomes Unit. A primitive
 * array uses the primitive array type with one fewer dimension, so int[][] gives IntArray with
 * nestedness 1 while int gives Int with 0. Reference classes are translated through
 * JavaToKotlinMap when a mapping exists; otherwise their own ClassId is kept with the full
 * dimension count.
 */
@JvmStatic
fun toClassId(type: Class<*>): ClassLiteral {
    var currentClass = type
    var arrayNestedness = 0
    while (currentClass.isArray) {
        arrayNestedness++
        currentClass = currentClass.componentType
    }
    if (currentClass.isPrimitive) {
        if (currentClass == Void.TYPE) {
            val unitFqName = BuiltinNames.UNIT.toSafe()
            return ClassLiteral(ClassId(unitFqName.parent(), unitFqName.unsafe.shortName()), arrayNestedness)
        }
        val primitiveType = JvmPrimitive.forName(currentClass.name).getPrimitiveType()
        if (arrayNestedness > 0) {
            val arrayFqName = (primitiveType.arrayTypeFqName as LazyValue<*>).value as FqName
            return ClassLiteral(ClassId(arrayFqName.parent(), arrayFqName.unsafe.shortName()), arrayNestedness - 1)
        }
        val typeFqName = (primitiveType.typeFqName as LazyValue<*>).value as FqName
        return ClassLiteral(ClassId(typeFqName.parent(), typeFqName.unsafe.shortName()), arrayNestedness)
    }
    val classId = ReflectClassIds.classIdOf(currentClass)

    val kotlinClassId = JavaToKotlinMap.javaToKotlin[classId.asFqName().unsafe] as ClassId?
        ?: classId

    return ClassLiteral(kotlinClassId, arrayNestedness)
}

/**
 * With no pending throwable, an exception from close() propagates to the caller. With one, any
 * Throwable thrown by close() is caught and passed to a_2.d together with withThise, and this
 * method returns normally.
 */
@JvmStatic
fun closeWithSuppressed(closeable: Closeable?, withThise: Throwable?) {
    if (closeable != null) {
        if (withThise == null) {
            closeable.close()
            return
        }
        try {
            closeable.close()
        } catch (closeException: Throwable) {
            android.support.v4.media.session.a_2.d(withThise, closeException)
        }
    }
}

/**
 * Pairs new types with old parameters by position. zip stops at the shorter list, so extra entries
 * on either side are dropped. Each copy keeps the old index, annotations, name, default-value,
 * crossinline and noinline flags and source, takes the new type and owner, and gets null as its
 * second argument. A vararg parameter gets its element type rebuilt as varargTypeOf(newType) from
 * the new owner's built-ins.
 */
@JvmStatic
fun copyValueParameters(newParameterTypes: ArrayList<Attachment>, oldValueParameters: List<ValueParameter>, newOwner: CallableDescriptor): ArrayList<ValueParameter> {
    val zipped = newParameterTypes.zip(oldValueParameters)
    val result = ArrayList<ValueParameter>(zipped.size)

    for ((newType, oldValueParameter) in zipped) {
        result.add(
            ValueParameter(
                newOwner, null, oldValueParameter.index,
                oldValueParameter.annotations, oldValueParameter.name,
                newType,
                oldValueParameter.declaresDefaultValue(), oldValueParameter.isCrossinline, oldValueParameter.isNoinline,
                if (oldValueParameter.varargElementType != null) ModuleUtils.builtIns(newOwner).typeFactory().varargTypeOf(newType) else null,
                oldValueParameter.source
            )
        )
    }
    return result
}

/**
 * Combines the package and class name stored at the same index of the name table.
 */
@JvmStatic
fun getClassIdAt(nameTable: NameTable, index: Int): ClassId =
    ClassLookup.classIdOf(nameTable.packageAt(index), nameTable.classNameAt(index))

@JvmStatic
fun getNameAt(nameTable: NameTable, index: Int): Name =
    Name.guess(nameTable.getString(index))

@JvmStatic
fun getSize(value: ArrayValue): Int =
    value.elements().size

/**
 * Animates alpha to 1 over 300 ms when flags has the 2 bit set, otherwise with zero duration so
 * the change applies at once; the p_2(3) action runs when the animation ends.
 */
@JvmStatic
fun fadeIn(view: View, flags: Int) {
    val duration = if ((flags and 2) != 0) 300L else 0L
    view.animate()
        .alpha(1.0f)
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .withEndAction(p_2(3))
        .start()
}

/**
 * Counterpart of fadeIn: it animates alpha to 0 with the same duration rule and ends with p_2(4).
 */
@JvmStatic
fun fadeOut(view: View, flags: Int) {
    val duration = if ((flags and 2) != 0) 300L else 0L
    view.animate()
        .alpha(0.0f)
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .withEndAction(p_2(4))
        .start()
}

/**
 * Searches backwards for the end-of-central-directory signature, starting at the last position
 * where the 22-byte record can begin. The archive comment after it is at most 65535 bytes, so the
 * search stops 65558 bytes before the end, or at offset 0 for shorter files. Example: a 100-byte
 * file is scanned from offset 78 down to 0.
 */
@JvmStatic
@Throws(IOException::class)
fun readEndOfCentralDirectory(file: RandomAccessFile): k1_2 {
        // Scan back, looking for the End Of Central Directory field. If the zip file doesn't
        // have an overall comment (unrelated to any per-entry comments), we'll hit the EOCD
        // on the first try.
        val length = file.length()
        var scanOffset = length - 22L
        var endStart = 0L
        if (scanOffset < 0L) {
            throw ZipException("File too short to be a zip file: " +  file.length())
        }
        val stopOffset = length - 65558L
        if (stopOffset >= 0L) {
            endStart = stopOffset
        }

        // ZIP fields are little-endian but readInt reads big-endian, so the signature constant and
        // each value read are byte-reversed before use.
        val headerMagic = Integer.reverseBytes(101010256)
        do {
            file.seek(scanOffset)
            if (file.readInt() == headerMagic) {
                // Skips the four 2-byte fields between the signature and the central directory
                // size: this disk's number, the start disk, the entries on this disk and the total
                // entries.
                file.skipBytes(2)
                file.skipBytes(2)
                file.skipBytes(2)
                file.skipBytes(2)
                val eocd: k1_2 = k1_2(0)
                // b gets the central directory size and a its offset. Each is masked to an
                // unsigned 32-bit value, so values above 2^31 stay positive.
                eocd.b = Integer.reverseBytes(file.readInt()).toLong() and 0xffffffffL
                eocd.a = Integer.reverseBytes(file.readInt()).toLong() and 0xffffffffL
                return eocd
            }
            scanOffset--
        } while (scanOffset >= endStart)

        throw ZipException("End Of Central Directory signature not found")
    }

/**
 * Returns [element] if it has the specified [key], or `null` otherwise.
 */
@JvmStatic
fun getElement(element: ContextElement, key: ContextKey): ContextElement? =
    if (element.key == key) element else null

/**
 * Returns an empty context if [element] has the specified [key], or [element] otherwise.
 */
@JvmStatic
fun minusKey(element: ContextElement, key: ContextKey): ContextSet =
    if (element.key == key) EmptyContext.INSTANCE else element

/**
 * Returns a context containing [element] and the elements of [context].
 */
@JvmStatic
fun plus(element: ContextElement, context: ContextSet): ContextSet =
    if (context === EmptyContext.INSTANCE) element else context.fold(element, FoldFunction(7)) as ContextSet

// Finds the nearest superclass (class or enum class, skipping Any) whose static scope is a Java static class scope.
@JvmStatic
fun findParentStaticScope(classDescriptor: ClassDescriptor): StaticClassScope? {
    var superClass: ClassDescriptor? = null
    // Only the first supertype that is a class or enum class is taken; interfaces and other kinds
    // are passed over, and Any is skipped explicitly.
    for (supertype in classDescriptor.defaultType().constructor().supertypes()) {
        if (Builtins.isAny(supertype)) {
            continue
        }
        val classifier = supertype.constructor().declarationDescriptor()
        if (DescriptorKinds.isKind(classifier, DescriptorKind.CLASS) || DescriptorKinds.isKind(classifier, DescriptorKind.ENUM_CLASS)) {
            superClass = classifier as ClassDescriptor
            break
        }
    }
    if (superClass == null) {
        return null
    }
    // When the superclass's scope is not a StaticClassScope, the search moves one level up. It
    // returns null at a class whose supertypes contain no class.
    return superClass.staticScope() as? StaticClassScope ?: findParentStaticScope(superClass)
}

/**
 * Compares the default display's current width and height: 3 when they are equal, 1 when it is
 * narrower than tall, 2 otherwise. A 1080x2400 display gives 1, and the result follows the
 * rotation at call time.
 */
@JvmStatic
fun getScreenOrientation(context: Context): Int {
    val defaultDisplay = (context.getSystemService("window") as WindowManager).defaultDisplay
    if (defaultDisplay.width == defaultDisplay.height) {
        return 3
    }
    if (defaultDisplay.width < defaultDisplay.height) {
        return 1
    }
    return 2
}

// Resolves the binary class holding a property or field of the given container.
@JvmStatic
fun findPropertyClass(
    container: ProtoContainer,
    propertyRequired: Boolean,
    field: Boolean,
    isConst: Boolean?,
    isMovedFromInterfaceCompanion: Boolean,
    classFinder: ClassFinder,
    metadataVersion: MetadataVersion,
): BinaryClass? {
    val source = container.source as SourceElement?

    if (propertyRequired) {
        // A property lookup needs isConst to be known; a null value throws IllegalStateException
        // naming the container.
        checkNotNull(isConst) { "isConst should not be null for property (container=$container)" }

        // Properties of an interface live in its nested DefaultImpls class, and this rule is
        // checked before any other.
        if (container is ClassContainer && container.kind == ProtoClassKind.INTERFACE) {
            return ClassLookup.findKotlinClass(classFinder, container.classId.nested(Name.identifier("DefaultImpls")), metadataVersion)
        }
        // A const property of a package part is looked up in the recorded facade class. The
        // facade's internal name uses slashes, which become dots before splitting, so a/b/CKt
        // gives package a.b and name CKt.
        if (isConst && container is PackageContainer) {
            val facadeClassName = (source as? PackagePartSource)?.facadeClassName
            if (facadeClassName != null) {
                val facadeFqName = FqName(facadeClassName.getInternalName().replace('/', '.'))
                return ClassLookup.findKotlinClass(classFinder, ClassId(facadeFqName.parent(), facadeFqName.unsafe.shortName()), metadataVersion)
            }
        }
    }
    // A field of a companion object is looked up in the outer class when that is a class or enum
    // class, or an interface or annotation class if the field was moved out of an interface
    // companion.
    if (field && container is ClassContainer && container.kind == ProtoClassKind.COMPANION_OBJECT) {
        val outerClass = container.outerClass
        if (outerClass != null) {
            val outerKind = outerClass.kind
            if (outerKind == ProtoClassKind.CLASS || outerKind == ProtoClassKind.ENUM_CLASS ||
                isMovedFromInterfaceCompanion && (outerKind == ProtoClassKind.INTERFACE || outerKind == ProtoClassKind.ANNOTATION_CLASS)
            ) {
                // Yields null when the outer class's source is not a ClassSource, without trying
                // the later rules.
                return ((outerClass.source as SourceElement?) as? ClassSource)?.binaryClass
            }
        }
    }
    // Fallback for package members: the already known binary class, else a lookup by the part's
    // class id. Every other container yields null.
    if (container is PackageContainer && source is PackagePartSource) {
        return source.knownBinaryClass ?: ClassLookup.findKotlinClass(classFinder, source.classId(), metadataVersion)
    }
    return null
}

/**
 * Reads the PropertySignature extension from the proto's extensions. The cast fails if the value
 * is absent or of another type.
 */
@JvmStatic
fun getPropertyExtension(property: PropertyProto): PropertySignature =
    com.bumptech.glide.d_2.I(property.extensions, PropertySignature.EXTENSION) as PropertySignature

/**
 * Same lookup as getPropertyExtension, for a function's MethodSignature extension.
 */
@JvmStatic
fun getFunctionExtension(function: AuthRequiredException): MethodSignature =
    com.bumptech.glide.d_2.I(function.extensions, MethodSignature.EXTENSION) as MethodSignature

/**
 * Same lookup for a type parameter's TypeParameterSignature extension.
 */
@JvmStatic
fun getTypeParameterExtension(typeParameter: TypeParameterProto): TypeParameterSignature =
    com.bumptech.glide.d_2.I(typeParameter.extensions, TypeParameterSignature.EXTENSION) as TypeParameterSignature

/**
 * Returns a new Typeface only when the configuration asks for a weight change; null means base
 * should be kept. Int.MAX_VALUE is the undefined adjustment value.
 */
@JvmStatic
fun fontWeightAdjustmentCompat(configuration: Configuration, base: Typeface): Typeface? {
    // Font weight adjustment requires API level 31 or later.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        return null
    }

    // Do nothing if fontWeight does not change.
    val fontWeightAdjustment = configuration.fontWeightAdjustment
    if (fontWeightAdjustment == Int.MAX_VALUE || fontWeightAdjustment == 0) {
        return null
    }

    // Example: base weight 400 plus adjustment 300 gives 700; 900 plus 300 is clamped to 1000, and
    // 200 minus 300 to 1.
    val targetWeight = fontWeightAdjustment + base.weight
    // Keep the weight between 1 and 1000.
    val targetBoldFlags = targetWeight.coerceIn(1, 1000)

    return Typeface.create(base, targetBoldFlags, base.isItalic)
}

/**
 * Entry point for one annotation. The visitor receives the annotation's class id and a
 * ReflectAnnotationSource wrapping it. A non-null argument visitor returned from that call is
 * filled by visitAnnotationValues; null skips the element values.
 */
@JvmStatic
fun visitAnnotation(visitor: AnnotationVisitor, annotation: Annotation) {
    val type = annotation.annotationClass.java
    visitor.visitAnnotation(ReflectClassIds.classIdOf(type), ReflectAnnotationSource(annotation))
        ?.let { argumentVisitor -> visitAnnotationValues(argumentVisitor, annotation, type) }
}

}
}
