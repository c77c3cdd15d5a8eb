/*
 * Static helpers for several unrelated jobs sit beside a small abstract contract for subclasses.
 * JSON text goes through parseString into parseReader, animator lists are padded for an
 * AnimatorSet, and a font's 'meta' table is searched for a matching entry. Reflection types come
 * from a mutual recursion: toJavaType handles classifiers, createParameterizedType splits
 * arguments between inner and outer classes, and typeArgumentToType turns each argument into a
 * type or a WildcardTypeImpl. Other helpers read protobuf extensions and member signatures, merge
 * scopes and collections, validate a referral payload, and parse HTTP charset and date headers.
 * The only shared mutable state is nestingDepth.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import coil.target.ImageViewTarget;

import com.google.android.gms.internal.ads.a90;
import com.google.android.gms.internal.ads.en;
import com.google.android.gms.internal.ads.fy;
import com.google.android.gms.internal.ads.oy;

import typeparams.SocialAuthSession;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TimeZone;

import metadata.PropertyProto;

import kotlin.Metadata;

public abstract class Utils {

    /**
     * Shared by all callers; decrementNestingDepth lowers it but stops at zero, and no code here
     * raises it.
     */
    public static int nestingDepth;

    public abstract ImageViewTarget getTarget();

    public abstract void release();

    public abstract Intent createIntent(Context context, Object obj);

    public abstract Object onActivityResult(Intent intent, int i);

    /**
     * Returns whatever JsonValueReader.read builds from the reader's current position; trailing
     * input is not checked here, but parseString checks it.
     */
    public static jsondata.JsonValue parseReader(jsonstream.JsonTokenReader reader) {
        boolean lenient = reader.lenient;
        // Lenient mode is forced on for the read, and the finally block restores the caller's
        // setting even when parsing throws.
        reader.lenient = true;
        try {
            try {
                return jsonadapters.JsonValueReader.read(reader);
            } catch (StackOverflowError e) {
                // Very deep nesting can exhaust the stack and huge input the heap; both errors
                // become an s_2 exception whose message includes the reader.
                throw new androidx.fragment.app.s_2(11, "Failed parsing JSON source: " + reader + " to Json", e);
            } catch (OutOfMemoryError e2) {
                throw new androidx.fragment.app.s_2(11, "Failed parsing JSON source: " + reader + " to Json", e2);
            }
        } finally {
            reader.lenient = lenient;
        }
    }

    /**
     * Wraps the string in a reader, parses one value and then requires the token stream to be at
     * its end.
     */
    public static jsondata.JsonValue parseString(String str) {
        StringReader stringReader = new StringReader(str);
        try {
            jsonstream.JsonTokenReader reader = new jsonstream.JsonTokenReader(stringReader);
            jsondata.JsonValue value = parseReader(reader);
            // 10 is the end-of-document token
            if (!(value instanceof jsondata.JsonNullValue) && reader.peekToken() != 10) {
                // A JsonNullValue result skips this check, so text after a null is not rejected;
                // any other value followed by more tokens fails.
                throw new jsondata.JsonParseException("Did not consume the entire document.", 11);
            }
            return value;
        } catch (jsonstream.MalformedJsonSourceException e) {
            // Malformed source, I/O and number-format failures all surface as JsonParseException
            // with code 11, with the original as the cause.
            throw new jsondata.JsonParseException(11, e);
        } catch (IOException e) {
            throw new jsondata.JsonParseException(11, e);
        } catch (NumberFormatException e) {
            throw new jsondata.JsonParseException(11, e);
        }
    }

    /**
     * Makes the set last as long as its longest member: with one animator at delay 100 ms plus 200
     * ms and another at delay 0 plus 250 ms, j becomes 300. An empty list gives j of 0.
     */
    public static void playAllTogether(AnimatorSet animatorSet, ArrayList arrayList) {
        int size = arrayList.size();
        long j = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) arrayList.get(i);
            j = Math.max(j, animator.getStartDelay() + animator.getDuration());
        }
        // The 0-to-0 animator changes no value but spans j; it goes at index 0 of the caller's own
        // list, which this call therefore modifies.
        Animator ofInt = ValueAnimator.ofInt(0, 0);
        ofInt.setDuration(j);
        arrayList.add(0, ofInt);
        animatorSet.playTogether(arrayList);
    }

    /**
     * Walks the font's table directory to the 'meta' table, then through its data maps to the
     * first matching entry, and returns a table view over it; a missing piece at any step raises
     * IOException.
     */
    public static fontmeta.MetadataTable readMetadataBox(MappedByteBuffer mappedByteBuffer) throws IOException {
        // The duplicate leaves the caller's buffer position and byte order untouched; the returned
        // table keeps this duplicate.
        ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte version field; the table count after it is read as an unsigned 16-bit
        // value.
        duplicate.position(duplicate.position() + 4);
        int tableCount = duplicate.getShort() & 65535;
        // More than 100 tables is treated as unreadable rather than scanned.
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        // Skips the rest of the header; each table record read below is 16 bytes: tag, 4 skipped
        // bytes, offset and 4 more skipped bytes.
        duplicate.position(duplicate.position() + 6);
        long metaOffset = -1;
        int tableIndex = 0;
        while (true) {
            if (tableIndex >= tableCount) {
                // Running out of records discards any earlier offset, so only a matching tag
                // leaves metaOffset set.
                metaOffset = -1;
                break;
            }
            int tag = duplicate.getInt();
            duplicate.position(duplicate.position() + 4);
            // The mask keeps offsets at or above 2^31 positive in the long.
            long tableOffset = duplicate.getInt() & 4294967295L;
            duplicate.position(duplicate.position() + 4);
            // 'meta' table
            if (1835365473 == tag) {
                metaOffset = tableOffset;
                break;
            }
            tableIndex++;
            metaOffset = tableOffset;
        }
        if (metaOffset == -1) {
            throw new IOException("Cannot read metadata.");
        }
        // Moves to the absolute offset of the table; the long is cast to int, so the offset must
        // fit the buffer's int positions.
        duplicate.position(duplicate.position() + ((int) (metaOffset - duplicate.position())));
        // Skips the first 12 bytes of the table to reach the 32-bit count of data maps.
        duplicate.position(duplicate.position() + 12);
        long entryCount = duplicate.getInt() & 4294967295L;
        for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
            int entryTag = duplicate.getInt();
            long entryOffset = duplicate.getInt() & 4294967295L;
            // The third int of each 12-byte map record is read only to advance the position.
            duplicate.getInt();
            // 'Emji' or 'emji' entry
            if (1164798569 == entryTag || 1701669481 == entryTag) {
                // Map offsets count from the start of the 'meta' table, not from the start of the
                // buffer.
                duplicate.position((int) (metaOffset + entryOffset));
                fontmeta.MetadataTable table = new fontmeta.MetadataTable();
                // Data inside the entry is little-endian, unlike the big-endian font structures
                // read above.
                duplicate.order(ByteOrder.LITTLE_ENDIAN);
                // The entry begins with an int offset from its own position to the root table.
                int rootOffset = duplicate.getInt(duplicate.position());
                int tablePosition = duplicate.position() + rootOffset;
                table.buffer = duplicate;
                table.offset = tablePosition;
                // The signed int stored at the root is subtracted from the root position to find
                // the vtable, whose first short is its size.
                table.vtableStart = tablePosition - duplicate.getInt(tablePosition);
                table.vtableSize = ((ByteBuffer) table.buffer).getShort(table.vtableStart);
                return table;
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Returns d1 only when it has at least one element; an empty array is treated the same as
     * absent metadata.
     */
    public static final String[] getData1(Metadata metadata) {
        String[] d1 = metadata.d1();
        String[] strArr = d1.length == 0 ? null : d1;
        if (strArr != null) {
            return strArr;
        }
        throw new failures.CodedStateException("Metadata is missing: kotlin.Metadata.data1 must not be an empty array", 0);
    }

    /**
     * Always throws, so the throw null statements after its calls are never reached; they only end
     * the catch blocks for Java's reachability rules.
     */
    public static void rethrowInstantiationError(Class cls, ReflectiveOperationException reflectiveOperationException) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + cls, reflectiveOperationException);
    }

    /**
     * Does nothing unless en.a.r() yields true and the development settings value is non-zero;
     * then, until DebugLoggingState.updated is set, it takes a pending result from fy and passes
     * it to a90.q.
     */
    public static void updateAdDebugLogging(Context context) {
        Object obj = adslog.DebugLoggingState.LOCK;
        if (((Boolean) en.a.r()).booleanValue()) {
            int developmentSettings;
            try {
                // A missing setting reads as 0; any exception while reading is logged and ends the
                // method without an update.
                developmentSettings = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0);
            } catch (Exception e) {
                adslog.AdLogger.logError("Fail to determine debug setting.", e);
                return;
            }
            if (developmentSettings != 0) {
                synchronized (adslog.DebugLoggingState.LOCK) {
                    // The lock guards only the read of updated; once it is true, every later call
                    // returns here.
                    if (adslog.DebugLoggingState.updated) {
                        return;
                    }
                }
                futures.PendingResult pendingResult = new fy(context).K0();
                int i = adsconfig.AdClientInfo.VERSION;
                adslog.AdLogger.logInfo("Updating ad debug logging enablement.");
                a90.q(pendingResult, "AdDebugLogUpdater.updateEnablement", oy.h);
            }
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // Erasure makes the cast to T unchecked, so the original throwable, checked or not,
        // propagates unchanged; the declared return type only lets callers write throw
        // rethrowUnchecked(th).
        throw (T) th;
    }

    /**
     * Gives a readable name for any Type; WildcardTypeImpl uses it when printing bounds.
     */
    public static final String typeName(Type type) {
        if (!(type instanceof Class)) {
            return type.toString();
        }
        Class cls = (Class) type;
        if (!cls.isArray()) {
            // Non-array classes use getName, so nested classes keep the $ separator.
            return cls.getName();
        }
        // element class name followed by one "[]" per array dimension
        sequences.ValueSequence sequence = sequences.SequenceUtils.generate(ComponentTypeStep.INSTANCE, type);
        return ((Class) sequences.SequenceUtils.last(sequence)).getName() + text.StringUtils2.repeat(sequences.SequenceUtils.count(sequence), "[]");
    }

    /**
     * Skips wrapping when either side is empty and returns the other instance itself; only two
     * non-empty sets get a CompositeAnnotationSet.
     */
    public static final annotations.AnnotationSet concatSets(annotations.AnnotationSet first, annotations.AnnotationSet second) {
        jvminternal.Intrinsics.checkParameterNotNull(first, "first");
        jvminternal.Intrinsics.checkParameterNotNull(second, "second");
        return first.isEmpty() ? second : second.isEmpty() ? first : new annotations.CompositeAnnotationSet(new annotations.AnnotationSet[]{first, second});
    }

    /**
     * Maps a type model to a reflection Type: type-parameter classifiers become the matching
     * TypeVariable, class classifiers become a class, a parameterized type or a generic array
     * type, and any other classifier is unsupported. The flag z chooses getObjectType over
     * getJavaClass.
     */
    public static final Type toJavaType(TypeModel typeModel, boolean z) {
        TypeClassifier classifier = typeModel.getClassifier();
        if (classifier instanceof SocialAuthSession) {
            SocialAuthSession typeParameter = (SocialAuthSession) classifier;
            // The declaration is resolved through a lazy value; a null result makes the type
            // unsupported.
            GenericDeclaration genericDeclaration = (GenericDeclaration) ((base.LazyValue) typeParameter.declaration).getValue();
            if (genericDeclaration != null) {
                TypeVariable[] typeParameters = genericDeclaration.getTypeParameters();
                jvminternal.Intrinsics.checkValueNotNull(typeParameters, "getTypeParameters(...)");
                int length = typeParameters.length;
                int i = 0;
                TypeVariable typeVariable = null;
                boolean found = false;
                // A single-match search by name: zero matches and two or more matches both throw.
                while (i < length) {
                    TypeVariable candidate = typeParameters[i];
                    if (jvminternal.Intrinsics.areEqual(candidate.getName(), typeParameter.name)) {
                        if (found) {
                            throw new IllegalArgumentException("Array contains more than one matching element.");
                        }
                        typeVariable = candidate;
                        found = true;
                    }
                    i++;
                }
                if (!found) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }
                jvminternal.Intrinsics.checkValueNotNull(typeVariable, "single(...)");
                return typeVariable;
            }
            throw new UnsupportedOperationException("javaType is not supported for this type: " + typeModel);
        } else if (classifier instanceof ProbePolicy) {
            Class javaClass = z ? classes.FieldSelection.getObjectType((ProbePolicy) classifier) : classes.FieldSelection.getJavaClass((ProbePolicy) classifier);
            List arguments = typeModel.getArguments();
            // Without type arguments the class alone is the answer; with them a non-array class
            // becomes a parameterized type.
            if (!arguments.isEmpty()) {
                if (!javaClass.isArray()) {
                    return createParameterizedType(javaClass, arguments);
                }
                if (!javaClass.getComponentType().isPrimitive()) {
                    // An object array must have exactly one argument; since the list is non-empty
                    // here, null means several, which leads to the exception below.
                    TypeArgument argument = (TypeArgument) collections.CollectionUtils.singleOrNull(arguments);
                    if (argument != null) {
                        Variance variance = argument.variance;
                        TypeModel argumentType = argument.type;
                        int mapped = variance == null ? -1 : VarianceSwitchMap.$SwitchMap$app$core$Variance[variance.ordinal()];
                        // A null variance or a mapped value of 1 keeps the erased array class; 2
                        // or 3 map the element type, and any other value throws.
                        if (!(mapped == -1 || mapped == 1)) {
                            if (mapped != 2 && mapped != 3) {
                                throw new androidx.fragment.app.s_2(13, (byte) 0);
                            }
                            jvminternal.Intrinsics.checkNotNull(argumentType);
                            Type javaType = toJavaType(argumentType, false);
                            // If the element maps to a plain Class the erased array class is
                            // exact; otherwise, for example with a type variable T as element, a
                            // generic array type wraps it.
                            if (javaType instanceof Class) {
                                return javaClass;
                            }
                            return new ArrayTypeImpl(javaType);
                        }
                    } else {
                        throw new IllegalArgumentException("kotlin.Array must have exactly one type argument: " + typeModel);
                    }
                }
                return javaClass;
            }
            return javaClass;
        } else {
            throw new UnsupportedOperationException("Unsupported type classifier: " + typeModel);
        }
    }

    /**
     * Merges with order-preserving de-duplication, e.g. [a, b] and [b, c] give {a, b, c}. An empty
     * second collection returns the first unchanged even if null, and a null first returns the
     * second instance itself.
     */
    public static final Collection mergeCollections(Collection collection, Collection collection2) {
        jvminternal.Intrinsics.checkParameterNotNull(collection2, "collection");
        if (collection2.isEmpty()) {
            return collection;
        }
        if (collection == null) {
            return collection2;
        }
        // An existing LinkedHashSet is filled in place, so the caller's set changes and is
        // returned.
        if (collection instanceof LinkedHashSet) {
            ((LinkedHashSet) collection).addAll(collection2);
            return collection;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(collection);
        linkedHashSet.addAll(collection2);
        return linkedHashSet;
    }

    /**
     * Collects every type's member scope, drops null and empty ones, and combines the rest; str
     * names the ScopeChain.
     */
    public static scopes.Scope combineExceptions(String str, Collection collection) {
        jvminternal.Intrinsics.checkParameterNotNull(str, "message");
        jvminternal.Intrinsics.checkParameterNotNull(collection, "types");
        ArrayList arrayList = new ArrayList(collections.IterableUtil.sizeOrDefault(collection));
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            arrayList.add(((types.ModelType) it.next()).getMemberScope());
        }
        smallcollections.CompactList filterNotEmpty = filterNotEmpty(arrayList);
        int i = filterNotEmpty.elementCount;
        // None left gives EmptyScope, one gives that scope itself, and two or more give a
        // ScopeChain over all of them.
        scopes.Scope scope = i != 0 ? i != 1 ? new scopes.ScopeChain(str, (scopes.Scope[]) filterNotEmpty.toArray(new scopes.Scope[0])) : (scopes.Scope) filterNotEmpty.get(0) : scopes.EmptyScope.INSTANCE;
        // Only the multi-scope case is wrapped in an IntersectionScope.
        return filterNotEmpty.elementCount <= 1 ? scope : new scopes.IntersectionScope(scope);
    }

    /**
     * Builds a Scheduler for a class and its arguments, which are listed innermost class first; a
     * top-level class gets a null owner and a static nested class its raw declaring class.
     */
    public static final Scheduler createParameterizedType(Class cls, List list) {
        Class<?> declaringClass = cls.getDeclaringClass();
        if (declaringClass == null) {
            ArrayList arguments = new ArrayList(collections.IterableUtil.sizeOrDefault(list));
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arguments.add(typeArgumentToType((TypeArgument) it.next()));
            }
            return new Scheduler(cls, null, arguments);
        } else if (Modifier.isStatic(cls.getModifiers())) {
            ArrayList arguments2 = new ArrayList(collections.IterableUtil.sizeOrDefault(list));
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                arguments2.add(typeArgumentToType((TypeArgument) it2.next()));
            }
            return new Scheduler(cls, declaringClass, arguments2);
        } else {
            // inner class: the remaining arguments belong to the enclosing class
            int length = cls.getTypeParameters().length;
            // For Outer<A>.Inner<B> the list is [B, A]: Inner has 1 parameter, so [B] stays here
            // and [A] goes up recursively to build the owner.
            Scheduler owner = createParameterizedType(declaringClass, list.subList(length, list.size()));
            Iterable subList = list.subList(0, length);
            ArrayList arguments3 = new ArrayList(collections.IterableUtil.sizeOrDefault(subList));
            Iterator it3 = subList.iterator();
            while (it3.hasNext()) {
                arguments3.add(typeArgumentToType((TypeArgument) it3.next()));
            }
            return new Scheduler(cls, owner, arguments3);
        }
    }

    public static void decrementNestingDepth() {
        int i = nestingDepth;
        if (i > 0) {
            nestingDepth = i - 1;
        }
    }

    /**
     * Returns null when the extension is absent instead of the extension's default value.
     */
    public static final Object getExtensionOrNull(proto.ExtendableProto message, proto.ProtoExtension extension) {
        jvminternal.Intrinsics.checkParameterNotNull(message, "<this>");
        jvminternal.Intrinsics.checkParameterNotNull(extension, "extension");
        if (message.hasExtension(extension)) {
            return message.getExtension(extension);
        }
        return null;
    }

    /**
     * Returns the i-th element of a repeated extension, converted by the extension, or null when i
     * is at or past the end; a non-repeated extension throws.
     */
    public static final Object getRepeatedExtension(proto.ExtendableProto message, proto.ProtoExtension extension, int i) {
        jvminternal.Intrinsics.checkParameterNotNull(message, "<this>");
        jvminternal.Intrinsics.checkParameterNotNull(extension, "extension");
        message.verifyExtension(extension);
        proto.ProtoFieldSet fieldSet = message.extensionFields;
        proto.ExtensionInfo descriptor = extension.descriptor;
        proto.ProtoFieldMap fields = fieldSet.fields;
        if (descriptor.repeated) {
            Object obj = fields.get(descriptor);
            List list = (List) obj;
            // An absent field counts as size 0, so a non-negative index yields null for it.
            if (i < (obj == null ? 0 : list.size())) {
                message.verifyExtension(extension);
                if (!descriptor.repeated) {
                    throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
                }
                Object obj2 = fields.get(descriptor);
                if (obj2 != null) {
                    return extension.convertValue(((List) obj2).get(i));
                }
                throw new IndexOutOfBoundsException();
            }
            return null;
        }
        throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
    }

    /**
     * Null variance is a star and becomes the unbounded wildcard; ordinal 0 is the type itself, 1
     * a lower-bounded wildcard (? super T), 2 an upper-bounded one (? extends T). Class arguments
     * go through toJavaType with true.
     */
    public static final Type typeArgumentToType(TypeArgument argument) {
        Variance variance = argument.variance;
        if (variance == null) {
            return WildcardTypeImpl.UNBOUNDED;
        }
        TypeModel typeModel = argument.type;
        jvminternal.Intrinsics.checkNotNull(typeModel);
        int ordinal = variance.ordinal();
        if (ordinal == 0) {
            return toJavaType(typeModel, true);
        }
        if (ordinal == 1) {
            return new WildcardTypeImpl(null, toJavaType(typeModel, true));
        }
        if (ordinal == 2) {
            return new WildcardTypeImpl(toJavaType(typeModel, true), null);
        }
        // Any ordinal past 2 is rejected with an s_2 exception.
        throw new androidx.fragment.app.s_2(13, (byte) 0);
    }

    /**
     * With field false only the synthetic method signature counts, and only when syntheticMethod
     * is true and bit 2 of the signature's bitField is set; with field true the field signature is
     * read using fieldFlag. A property without the signature extension gives null.
     */
    public static final signatures.MemberSignature readSignature(PropertyProto property, names.NameResolver nameResolver, tables.TypeTable typeTable, boolean field, boolean syntheticMethod, boolean fieldFlag) {
        jvminternal.Intrinsics.checkParameterNotNull(property, "proto");
        jvminternal.Intrinsics.checkParameterNotNull(nameResolver, "nameResolver");
        proto.ProtoExtension extension = jvmproto.JvmProtoExtensions.PROPERTY_SIGNATURE;
        jvminternal.Intrinsics.checkValueNotNull(extension, "propertySignature");
        jvmproto.PropertySignature signature = (jvmproto.PropertySignature) getExtensionOrNull(property, extension);
        if (signature == null) {
            return null;
        }
        if (!field) {
            if (syntheticMethod && (signature.bitField & 2) == 2) {
                jvmproto.MethodSignature method = signature.syntheticMethod;
                jvminternal.Intrinsics.checkValueNotNull(method, "getSyntheticMethod(...)");
                String methodName = nameResolver.getString(method.name);
                String methodDesc = nameResolver.getString(method.desc);
                // The signature is the resolved name directly followed by the descriptor, with no
                // separator.
                return new signatures.MemberSignature(methodName.concat(methodDesc));
            }
            return null;
        }
        proto.ProtoRegistry registry = jvmsignatures.JvmSignatureReader.REGISTRY;
        jvmsignatures.FieldSignature fieldSignature = jvmsignatures.JvmSignatureReader.readFieldSignature(property, nameResolver, typeTable, fieldFlag);
        if (fieldSignature == null) {
            return null;
        }
        return com.bumptech.glide.d_2.r(fieldSignature);
    }

    public static signatures.MemberSignature readSignature$default(PropertyProto property, names.NameResolver nameResolver, tables.TypeTable typeTable, int flags) {
        // Set bits 8 and 16 turn field and syntheticMethod off: flags 0 gives both true, flags 8
        // gives field false and syntheticMethod true. fieldFlag is always true.
        return readSignature(property, nameResolver, typeTable, (flags & 8) == 0, (flags & 16) == 0, true);
    }

    /**
     * Keeps non-null scopes other than the EmptyScope singleton, compared by identity, in their
     * original order.
     */
    public static final smallcollections.CompactList filterNotEmpty(ArrayList arrayList) {
        smallcollections.CompactList result = new smallcollections.CompactList();
        for (Object obj : arrayList) {
            if (!(((scopes.Scope) obj) == null || ((scopes.Scope) obj) == scopes.EmptyScope.INSTANCE)) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Returns a value in the inclusive range first..last; an empty range throws.
     */
    public static final int randomInt(ranges.IntInterval range) {
        random.DefaultRandom companion = random.RandomSource.COMPANION;
        int first = range.first;
        if (!range.isEmpty()) {
            int last = range.last;
            if (last < Integer.MAX_VALUE) {
                // The exclusive upper end last + 1 only fits when last is below Integer.MAX_VALUE,
                // e.g. 3..7 calls nextIntInRange(3, 8).
                return random.RandomSource.DEFAULT.nextIntInRange(first, last + 1);
            }
            if (first > Integer.MIN_VALUE) {
                // When last is Integer.MAX_VALUE the range is shifted down by one and the result
                // back up, e.g. 10..MAX uses nextIntInRange(9, MAX) + 1.
                return random.RandomSource.DEFAULT.nextIntInRange(first - 1, last) + 1;
            }
            // Only the full int range reaches here, where any int is valid.
            return random.RandomSource.DEFAULT.nextInt();
        }
        throw new IllegalArgumentException("Cannot get random in empty range: " + range);
    }

    /**
     * Checks the payload against the given account and builds a ReferralSummary; each rule break
     * ends in c_2.A() followed by throw null, and the outer catch rethrows whatever was thrown
     * unchanged.
     */
    public static app.session.ReferralSummary parseInvitation(jsondata.Payload payload, String str) {
        try {
            jvminternal.Intrinsics.checkParameterNotNull(payload, "data");
            jvminternal.Intrinsics.checkParameterNotNull(str, "account");
            String accountId = com.bumptech.glide.c_2.M(payload, "account_id", 19);
            com.bumptech.glide.c_2.q(accountId);
            // A payload for another account fails with a ReferralException carrying
            // identity_changed.
            if (!accountId.equals(str)) {
                throw new app.session.ReferralException("identity_changed", 0, 6);
            }
            String refCode = com.bumptech.glide.c_2.M(payload, "ref_code", 100);
            com.bumptech.glide.c_2.i(refCode, false);
            boolean codeChanged = com.bumptech.glide.c_2.u(payload, "code_changed");
            boolean canChangeCode = com.bumptech.glide.c_2.u(payload, "can_change_code");
            // The payload is rejected when code_changed and can_change_code are both true.
            if (codeChanged && canChangeCode) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            String inviteUrl = com.bumptech.glide.c_2.M(payload, "invite_url", 2048);
            URI uri;
            try {
                uri = new URI(inviteUrl);
            } catch (Exception unused) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            // The invite link needs https, a host matching invite.example, no user info, the
            // default port or 443, no fragment or query, and exactly the path /s/ plus the code;
            // with code abc the path must be /s/abc.
            if (!jvminternal.Intrinsics.areEqual(uri.getScheme(), "https") || !text.StringUtils2.matches(uri.getHost(), true, "invite.example")
                    || uri.getRawUserInfo() != null || !collections.ArrayListUtil.asCollection(new Integer[]{-1, 443}).contains(Integer.valueOf(uri.getPort()))
                    || uri.getRawFragment() != null || uri.getRawQuery() != null
                    || !jvminternal.Intrinsics.areEqual(uri.getRawPath(), "/s/".concat(refCode))) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            List rewards = com.bumptech.glide.c_2.C(payload, "rewards");
            // At most 16 rewards are accepted, and each must be an object payload.
            if (rewards.size() > 16) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            List arrayList = new ArrayList(collections.IterableUtil.sizeOrDefault(rewards));
            for (jsondata.JsonValue value : (List<jsondata.JsonValue>) rewards) {
                // Non-object entries are set to null so the check below rejects them.
                if (!(value instanceof jsondata.Payload)) {
                    value = null;
                }
                if (value == null) {
                    com.bumptech.glide.c_2.A();
                    throw null;
                }
                jsondata.Payload reward = value.asPayload();
                arrayList.add(new app.session.ReferralReward(com.bumptech.glide.c_2.M(reward, "plan", 64), com.bumptech.glide.c_2.p(reward, "referrer_days"), com.bumptech.glide.c_2.p(reward, "referred_days")));
            }
            String contentLanguage = com.bumptech.glide.c_2.M(payload, "content_language", 16);
            // The content language must be in ClientInfo.SUPPORTED_LANGUAGES, and the share text
            // must not be blank.
            if (!app.session.ClientInfo.SUPPORTED_LANGUAGES.contains(contentLanguage)) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            String shareText = com.bumptech.glide.c_2.M(payload, "share_text", 8192);
            if (text.StringUtils.isBlank(shareText)) {
                com.bumptech.glide.c_2.A();
                throw null;
            }
            return new app.session.ReferralSummary(str, refCode, codeChanged, canChangeCode, inviteUrl, shareText, com.bumptech.glide.c_2.M(payload, "terms_text", 2048), arrayList, contentLanguage);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Reads the charset parameter from an exact Content-Type key, e.g. text/html; charset=UTF-8
     * gives UTF-8. The name match is case-sensitive, and a quoted value keeps its quotes.
     */
    public static String getCharset(Map map) {
        if (map != null) {
            String contentType = (String) map.get("Content-Type");
            if (contentType != null) {
                String[] parts = contentType.split(";", 0);
                // the first part is the media type itself
                for (int i = 1; i < parts.length; i++) {
                    // Only the whole parameter is trimmed, so spaces around = stop the name from
                    // matching.
                    String[] split3 = parts[i].trim().split("=", 0);
                    if (split3.length == 2 && split3[0].equals("charset")) {
                        return split3[1];
                    }
                }
            }
        }
        // Returned for a null map, a missing header or no charset parameter.
        return "ISO-8859-1";
    }

    /**
     * The three AnimatableValue builders differ only in the first constructor argument, the value
     * parser and the scale: 1.0 for primary and secondary, dpScale for tertiary.
     */
    public static animatable.AnimatableValue newPrimaryResponse(jsonparsing.JsonStream reader, scene.Composition composition) {
        return new animatable.AnimatableValue(0, keyframes.KeyframesParser.parse(reader, composition, 1.0f, keyframes.ValueParsers.PRIMARY));
    }

    /**
     * Parses an RFC 1123 HTTP date into epoch milliseconds; any unparseable string yields 0.
     */
    public static long parseHttpDate(String str) {
        try {
            // Locale.US keeps day and month names English whatever the device locale, and GMT is
            // the parser's default zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat.parse(str).getTime();
        } catch (ParseException e) {
            // The values 0 and -1 fall back quietly at debug level; any other unparseable string
            // is logged as an error.
            if (!"0".equals(str) && !"-1".equals(str)) {
                Log.e("Volley", requestlog.RequestLog.format("Unable to parse dateStr: %s, falling back to 0", str), e);
                return 0L;
            }
            requestlog.RequestLog.debug("Unable to parse dateStr: %s, falling back to 0", str);
            return 0L;
        }
    }

    public static animatable.AnimatableScalar newScaledResponse(jsonparsing.JsonCursor reader, scene.Composition composition, boolean z) {
        // With z true the keyframe values are scaled by dpScale; otherwise they are used as is.
        return new animatable.AnimatableScalar(keyframes.KeyframesParser.parse(reader, composition, z ? display.DisplayUtils.dpScale() : 1.0f, keyframes.ValueParsers.SCALED));
    }

    public static animatable.AnimatableValue newSecondaryResponse(jsonparsing.JsonStream reader, scene.Composition composition) {
        return new animatable.AnimatableValue(2, keyframes.KeyframesParser.parse(reader, composition, 1.0f, keyframes.ValueParsers.SECONDARY));
    }

    public static void loadModuleClass(String str) {
        Class cls;
        try {
            cls = Class.forName(str);
            try {
                Object newInstance = cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                throw new RuntimeException("Expected instanceof GlideModule, but found: " + newInstance);
            } catch (InstantiationException e) {
                // Each reflective failure is wrapped in a RuntimeException naming the class.
                rethrowInstantiationError(cls, e);
                throw null;
            } catch (IllegalAccessException e2) {
                rethrowInstantiationError(cls, e2);
                throw null;
            } catch (NoSuchMethodException e3) {
                rethrowInstantiationError(cls, e3);
                throw null;
            } catch (InvocationTargetException e4) {
                rethrowInstantiationError(cls, e4);
                throw null;
            }
        } catch (ClassNotFoundException e5) {
            // A missing class becomes an IllegalArgumentException with the lookup failure as
            // cause.
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e5);
        }
    }

    public static animatable.AnimatableValue newTertiaryResponse(jsonparsing.JsonStream reader, scene.Composition composition) {
        return new animatable.AnimatableValue(3, keyframes.KeyframesParser.parse(reader, composition, display.DisplayUtils.dpScale(), keyframes.ValueParsers.TERTIARY));
    }

    /**
     * Subclasses can override; the base returns null.
     */
    public results.ImmediateResult createRegistration(Context context, Object obj) {
        return null;
    }
}
