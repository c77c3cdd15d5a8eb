/*
 * Library code R8 merged into com.bumptech.glide.d_2 (Kotlin reflection and metadata, protobuf, ads, billing, Okio,
 * video frames, ...), moved out of d_2.java unchanged and parked; the app's referral checks n, g and r stand in d_2.java.
 * Not compiled: a fragment of class d_2.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import adrequest.AdInfoParcel;
import adrequest.AdRequestInfo;
import adrequest.ErrorRetryListener;

import app.apilist.ApiListManager;

import app.callbacks.ApiErrorListener;
import app.callbacks.CallbackAdapter;

import collections.ArrayUtils;
import collections.AuthCoroutine;
import collections.CollectionUtils;

import com.google.android.gms.internal.ads.am;
import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.ir0;
import com.google.android.gms.internal.ads.jf0;
import com.google.android.gms.internal.ads.p1_2;
import com.google.android.gms.internal.ads.py;
import com.google.android.gms.internal.play_billing.g2_2;
import com.google.android.gms.internal.play_billing.z3_2;

import descriptors.QrPollCoroutine;

import functions.ActionCallback;

import json.BaseActivity;
import json.ServiceHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.regex.Pattern;

import kotlin.Metadata;

import metadata.InvalidMetadataException;

import model.FunctionModel;
import model.PackageFragmentModel;
import model.ParameterModel;

import platform.RetryPolicy;

import protobuf.LocationRetryTask;

import reflection.SoftLazyValue;

import resolution.RequestContext;

import results.FailureResult;

import text.PrefsReader;
import text.StringUtils;

import video.VideoFrames;

public abstract class d_2 {
    /**
     * In covariant mode, low wins when the set holds both low and high. The pairing of found low
     * with own high yields null. Otherwise own, when given, overrides what the set holds.
     */
    public static final Object C(Set set, Enum low, Enum high, Enum own, boolean isCovariant) {
        if (isCovariant) {
            Enum found = set.contains(low) ? low : set.contains(high) ? high : null;
            if (found == low && own == high) {
                return null;
            }
            return own != null ? own : found;
        }
        if (own != null) {
            // In non-covariant mode, own is merged into the set. The result is null unless exactly
            // one distinct value remains.
            set = CollectionUtils.toSet(AuthCoroutine.plus(set, own));
        }
        return CollectionUtils.singleOrNull(set);
    }

    public static LinkedHashSet A(names.Identifier name, AbstractCollection membersFromSupertypes, Collection membersFromCurrent, descriptors.ClassModel classDescriptor, reporting.ConflictReporter errorReporter, overriding.OverrideResolver overridingUtil) {
        if (name == null) {
            a(0);
            throw null;
        }
        if (classDescriptor == null) {
            a(3);
            throw null;
        }
        if (errorReporter == null) {
            a(4);
            throw null;
        }
        if (overridingUtil != null) {
            // Non-static members resolve with static mode off. B is the same path with it on.
            return z(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, false);
        }
        a(5);
        throw null;
    }

    public static LinkedHashSet B(names.Identifier memberName, Collection membersFromSupertypes, AbstractCollection membersFromCurrent, javamodel.JavaClassModel classDescriptor, reporting.ConflictReporter errorReporter, overriding.OverrideResolver overridingUtil) {
        if (memberName == null) {
            a(6);
            throw null;
        }
        if (membersFromSupertypes == null) {
            a(7);
            throw null;
        }
        if (classDescriptor == null) {
            a(9);
            throw null;
        }
        if (errorReporter == null) {
            a(10);
            throw null;
        }
        if (overridingUtil != null) {
            return z(memberName, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, true);
        }
        a(11);
        throw null;
    }

    public static final extensions.ExtensionHandler D(Collection collection, extensions.ExtensionType type) {
        extensions.ExtensionHandler found = null;
        for (extensions.ExtensionHandler handler : (Collection<extensions.ExtensionHandler>) collection) {
            if (ud.j_2.a(handler.getType(), type)) {
                // Exactly one handler must match the type. A second match or no match throws
                // IllegalStateException.
                if (found != null) {
                    throw new IllegalStateException("Multiple extensions handle the same extension type: " + type);
                }
                found = handler;
            }
        }
        if (found == null) {
            throw new IllegalStateException("No extensions handle the extension type: " + type);
        }
        return found;
    }

    public static wiring.ComponentSpec e(String key, String value) {
        platform.VersionInfo versionInfo = new platform.VersionInfo(key, value);
        HashSet provided = new HashSet();
        HashSet dependencies = new HashSet();
        HashSet published = new HashSet();
        provided.add(wiring.QualifiedType.of(platform.VersionInfo.class));
        return new wiring.ComponentSpec(null, new HashSet(provided), new HashSet(dependencies), 0, 1, new CallbackAdapter(4, versionInfo), published);
    }

    public static final String[] w(Metadata metadata) {
        String[] d1 = metadata.d1();
        // An empty data1 array is treated as missing metadata.
        if (d1.length == 0) {
            d1 = null;
        }
        if (d1 != null) {
            return d1;
        }
        throw new InvalidMetadataException("Metadata is missing: kotlin.Metadata.data1 must not be an empty array", 0);
    }

    public static names.ClassIdentifier G(names.QualifiedName topLevelFqName) {
        ud.j_2.f(topLevelFqName, "topLevelFqName");
        // A top-level name splits into its parent as the package and its last segment as the class
        // name.
        return new names.ClassIdentifier(topLevelFqName.parent(), topLevelFqName.unsafe.shortName());
    }

    public static final Object l(protobuf.ExtendableProto message, protobuf.ProtoExtension extension) {
        ud.j_2.f(message, "<this>");
        ud.j_2.f(extension, "extension");
        // An absent extension yields null rather than the extension's default value.
        if (message.hasExtension(extension)) {
            return message.getExtension(extension);
        }
        return null;
    }

    public static final Object m(protobuf.ExtendableProto message, protobuf.ProtoExtension extension, int index) {
        ud.j_2.f(message, "<this>");
        ud.j_2.f(extension, "extension");
        message.verifyExtension(extension);
        protobuf.ProtoFieldSet fieldSet = message.extensions;
        protobuf.ProtoExtensionDescriptor descriptor = extension.descriptor;
        LocationRetryTask fields = fieldSet.fields;
        // A non-repeated extension is rejected with IllegalArgumentException before any lookup.
        if (!descriptor.repeated) {
            throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
        }
        Object stored = fields.get(descriptor);
        // Only an index at or past the end returns null. An extension that was never set counts as
        // size 0, so every such index returns null.
        if (index >= (stored == null ? 0 : ((List) stored).size())) {
            return null;
        }
        message.verifyExtension(extension);
        if (!descriptor.repeated) {
            throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
        }
        List list = (List) fields.get(descriptor);
        if (list == null) {
            throw new IndexOutOfBoundsException();
        }
        return extension.fromStored(list.get(index));
    }

    public static final void x(int from, int to, Object[] array) {
        ud.j_2.f(array, "<this>");
        // Clears the half-open range from up to, but not including, to. Nothing happens when from
        // is not less than to.
        while (from < to) {
            array[from] = null;
            from++;
        }
    }

    public static final void v(lookups.LookupRecorder recorder, lookups.LookupSite from, QrPollCoroutine scopeOwner, names.Identifier name) {
        ud.j_2.f(recorder, "<this>");
        ud.j_2.f(from, "from");
        ud.j_2.f(scopeOwner, "scopeOwner");
        ud.j_2.f(name, "name");
        String packageFqName = ((PackageFragmentModel) scopeOwner).fqName.unsafe.text;
        ud.j_2.e(name.asString(), "asString(...)");
        ud.j_2.f(packageFqName, "packageFqName");
    }

    public static final annotated.DeferredAnnotations y(RequestContext requestContext, annotations.AnnotationOwner annotationsOwner) {
        ud.j_2.f(requestContext, "<this>");
        ud.j_2.f(annotationsOwner, "annotationsOwner");
        return new annotated.DeferredAnnotations(requestContext, annotationsOwner, false);
    }

    public static final boolean c(int offset, int otherOffset, int count, byte[] bytes, byte[] other) {
        ud.j_2.f(bytes, "a");
        ud.j_2.f(other, "b");
        // No bounds checks are made. Callers must keep offset plus count within both arrays, or
        // indexing throws.
        for (int index = 0; index < count; index++) {
            if (bytes[index + offset] != other[index + otherOffset]) {
                return false;
            }
        }
        return true;
    }

    public static final String b(Object[] array, int offset, int length, collections.ArrayBackedCollection self) {
        // The capacity is only a first guess of about three characters per element. The builder
        // grows as needed.
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        for (int index = 0; index < length; index++) {
            if (index > 0) {
                sb.append(", ");
            }
            Object element = array[offset + index];
            // A collection that contains itself prints a marker instead of recursing forever.
            if (element == self) {
                sb.append("(this Collection)");
            } else {
                sb.append(element);
            }
        }
        sb.append("]");
        String result = sb.toString();
        ud.j_2.e(result, "toString(...)");
        return result;
    }

    public static credentials.IdTokenCredential f(Bundle data) throws errors.InvalidDataException {
        ud.j_2.f(data, "data");
        // Any failure reading the bundle, including a missing id or id token, is rethrown as
        // InvalidDataException.
        try {
            String string = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID");
            String string2 = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN");
            String string3 = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME");
            String string4 = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME");
            String string5 = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME");
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 33 the picture URI is read by a different call. Older levels use the
            // untyped getParcelable.
            Uri uri = sdkInt >= 33 ? (Uri) p1_2.h(data) : (Uri) data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI");
            String string6 = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER");
            ud.j_2.c(string);
            ud.j_2.c(string2);
            return new credentials.IdTokenCredential(string, string2, string3, string4, string5, uri, string6);
        } catch (Exception e) {
            throw new errors.InvalidDataException(e);
        }
    }

    // Rejects duplicate single providers and dependency cycles among the components.
    public static void h(ArrayList components) {
        HashMap hashMap = new HashMap(components.size());
        Iterator it = components.iterator();
        int i;
        while (true) {
            boolean hasNext = it.hasNext();
            i = 0;
            if (!hasNext) {
                break;
            }
            wiring.ComponentSpec spec = (wiring.ComponentSpec) it.next();
            wiring.ComponentNode node = new wiring.ComponentNode(spec);
            Iterator it2 = spec.provided.iterator();
            while (it2.hasNext()) {
                wiring.QualifiedType type = (wiring.QualifiedType) it2.next();
                // Kind 0 is a single provider. Single and set providers of one type go under
                // different keys, so a set contribution never clashes with a single provider.
                boolean single = spec.kind == 0;
                wiring.ProvidedKey key = new wiring.ProvidedKey(type, !single);
                Set nodes;
                if (hashMap.containsKey(key)) {
                    nodes = (Set) hashMap.get(key);
                } else {
                    HashSet created = new HashSet();
                    hashMap.put(key, created);
                    nodes = created;
                }
                // The check runs before the add, so the first single provider is accepted and only
                // the second one throws. Set contributions may share a key freely.
                if (!nodes.isEmpty() && single) {
                    throw new IllegalArgumentException("Multiple components provide " + type + ".");
                }
                nodes.add(node);
            }
        }
        for (Set<wiring.ComponentNode> set : (Collection<Set<wiring.ComponentNode>>) hashMap.values()) {
            for (wiring.ComponentNode dependent : set) {
                for (wiring.DependencySpec dependency : (Set<wiring.DependencySpec>) dependent.spec.dependencies) {
                    // Only dependencies with injection 0 become graph edges. Others never take
                    // part in cycle detection. A dependency with no provider adds no edge and is
                    // not reported here.
                    if (dependency.injection == 0) {
                        // Cardinality 2 looks up the set-contribution key rather than the
                        // single-provider key.
                        Set<wiring.ComponentNode> providers = (Set) hashMap.get(new wiring.ProvidedKey(dependency.type, dependency.cardinality == 2));
                        if (providers != null) {
                            for (wiring.ComponentNode provider : providers) {
                                dependent.dependencies.add(provider);
                                provider.dependents.add(dependent);
                            }
                        }
                    }
                }
            }
        }
        HashSet<wiring.ComponentNode> allNodes = new HashSet();
        for (Set<wiring.ComponentNode> set3 : (Collection<Set<wiring.ComponentNode>>) hashMap.values()) {
            allNodes.addAll(set3);
        }
        // Kahn-style peeling. Nodes that nothing depends on are removed first, and each removal
        // may free its own dependencies to become roots.
        HashSet<wiring.ComponentNode> roots = new HashSet();
        for (wiring.ComponentNode candidate : allNodes) {
            if (candidate.dependents.isEmpty()) {
                roots.add(candidate);
            }
        }
        while (!roots.isEmpty()) {
            wiring.ComponentNode next = roots.iterator().next();
            roots.remove(next);
            i++;
            for (wiring.ComponentNode dependency : (Set<wiring.ComponentNode>) next.dependencies) {
                dependency.dependents.remove(next);
                if (dependency.dependents.isEmpty()) {
                    roots.add(dependency);
                }
            }
        }
        // Every peeled node counted once here. Only when the count equals the number of components
        // is the graph taken as acyclic.
        if (i == components.size()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (wiring.ComponentNode remaining : allNodes) {
            // Nodes left with both dependents and dependencies are the ones the cycle message
            // lists. Leftovers that only have one side are not named.
            if (!remaining.dependents.isEmpty() && !remaining.dependencies.isEmpty()) {
                arrayList.add(remaining.spec);
            }
        }
        throw new wiring.DependencyException("Dependency cycle detected: " + Arrays.toString(arrayList.toArray()), 14);
    }

    public static void a(int i) {
        Object[] args;
        // The index encodes both the parameter and the method. 0–5 belong to
        // resolveOverridesForNonStaticMembers, 6–11 to resolveOverridesForStaticMembers, 12–17 to
        // resolveOverrides and 19–20 to getAnnotationParameterByName. Within each group of six the
        // order is name, membersFromSupertypes, membersFromCurrent, classDescriptor,
        // errorReporter, overridingUtil. For example, a(9) reports classDescriptor of
        // resolveOverridesForStaticMembers. 18 is a null return value and throws
        // IllegalStateException. Every path throws.
        String str = i != 18 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null";
        switch (i) {
            case 18:
                args = new Object[2];
                break;
            case 19:
            case 20:
                args = new Object[3];
                break;
            default:
                args = new Object[3];
                break;
        }
        switch (i) {
            case 1:
            case 7:
            case 13:
                args[0] = "membersFromSupertypes";
                break;
            case 2:
            case 8:
            case 14:
                args[0] = "membersFromCurrent";
                break;
            case 3:
            case 9:
            case 15:
                args[0] = "classDescriptor";
                break;
            case 4:
            case 10:
            case 16:
                args[0] = "errorReporter";
                break;
            case 5:
            case 11:
            case 17:
                args[0] = "overridingUtil";
                break;
            case 18:
                args[0] = "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils";
                break;
            case 20:
                args[0] = "annotationClass";
                break;
            default:
                args[0] = "name";
                break;
        }
        if (i != 18) {
            args[1] = "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils";
        } else {
            args[1] = "resolveOverrides";
        }
        switch (i) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                args[2] = "resolveOverridesForStaticMembers";
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                args[2] = "resolveOverrides";
                break;
            case 18:
                break;
            case 19:
            case 20:
                args[2] = "getAnnotationParameterByName";
                break;
            default:
                args[2] = "resolveOverridesForNonStaticMembers";
                break;
        }
        String format = String.format(str, args);
        throw i != 18 ? new IllegalArgumentException(format) : new IllegalStateException(format);
    }

    public static wiring.ComponentSpec i(String key, RetryPolicy retryPolicy) {
        Class[] interfaces = new Class[0];
        HashSet provided = new HashSet();
        HashSet dependencies = new HashSet();
        HashSet published = new HashSet();
        provided.add(wiring.QualifiedType.of(platform.VersionInfo.class));
        for (Class<Object> cls : interfaces) {
            e_2.c(cls, "Null interface");
            provided.add(wiring.QualifiedType.of(cls));
        }
        wiring.DependencySpec dependency = wiring.DependencySpec.required(Context.class);
        if (provided.contains(dependency.type)) {
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        }
        dependencies.add(dependency);
        return new wiring.ComponentSpec(null, new HashSet(provided), new HashSet(dependencies), 0, 1, new ApiErrorListener(1, key, retryPolicy), published);
    }

    public static names.ClassIdentifier j(String string, boolean isLocal) {
        ud.j_2.f(string, "string");
        // Only slashes before the first backtick split the package from the class, so a slash
        // inside a backticked name stays in the class name. For example, "kotlin/collections/List"
        // gives package "kotlin.collections" and class "List".
        int backtick = StringUtils.indexOf(string, '`', 0, 6);
        int slash = StringUtils.lastIndexOf(string, backtick == -1 ? string.length() : backtick, 4, "/");
        String packageName = "";
        String className;
        // With no slash the package is empty and the whole string, backticks stripped, is the
        // class name.
        if (slash == -1) {
            className = PrefsReader.replaceText(string, "`", "");
        } else {
            String packagePart = string.substring(0, slash);
            ud.j_2.e(packagePart, "substring(...)");
            packageName = PrefsReader.replaceChar(packagePart, '/', '.');
            slash++;
            String classPart = string.substring(slash);
            ud.j_2.e(classPart, "substring(...)");
            className = PrefsReader.replaceText(classPart, "`", "");
        }
        return new names.ClassIdentifier(new names.QualifiedName(packageName), new names.QualifiedName(className), isLocal);
    }

    public static final void d(long size, long offset, long byteCount) {
        // OR-ing the two values is negative if either is negative. Subtracting from size instead
        // of adding offset and byteCount avoids long overflow. For example, size 10, offset 4,
        // byteCount 6 passes, and byteCount 7 throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static final String E(ServiceHost serviceHost, String key) {
        json.JsonValue value = serviceHost.get(key);
        if (value == null) {
            n();
            throw null;
        }
        // Only a JSON string primitive passes. Numbers and booleans are rejected here, unlike in
        // g.
        if ((value instanceof BaseActivity) && ((BaseActivity) value).asPrimitive().value instanceof String) {
            String result = value.asString();
            ud.j_2.e(result, "getAsString(...)");
            return result;
        }
        n();
        throw null;
    }

    public static final ServiceHost q(ServiceHost serviceHost) {
        json.JsonValue fields = serviceHost.get("fields");
        // "fields" must be present and a JSON object. Any other type fails the same way as
        // absence.
        if (fields != null) {
            if (!(fields instanceof ServiceHost)) {
                fields = null;
            }
            if (fields != null) {
                return fields.asObject();
            }
        }
        n();
        throw null;
    }

    public static final byte[] s(URL url) throws IOException {
        InputStream openStream = url.openStream();
        byte[] bytes;
        try {
            ud.j_2.c(openStream);
            bytes = android.support.v4.media.session.a_2.E(openStream);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                be.c_2.c(openStream, th);
            }
        }
        // On success the stream is closed here. On failure it is closed in the finally block
        // together with the thrown error.
        openStream.close();
        return bytes;
    }

    public static final ArrayList t(BufferedReader bufferedReader) throws IOException {
        ArrayList arrayList = new ArrayList();
        try {
            collections.LineSource lineSource = new collections.LineSource(2, bufferedReader);
            for (Iterator it = new sequences.OnceSequence(lineSource).iterator(); it.hasNext();) {
                String str = (String) it.next();
                ud.j_2.f(str, "it");
                arrayList.add(str);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                be.c_2.c(bufferedReader, th);
            }
        }
        bufferedReader.close();
        return arrayList;
    }

    public static final String u(Reader reader) {
        try {
            StringWriter stringWriter = new StringWriter();
            char[] buffer = new char[8192];
            // Reads in 8192-char chunks until read returns -1. The reader is not closed here.
            int read = reader.read(buffer);
            while (read >= 0) {
                stringWriter.write(buffer, 0, read);
                read = reader.read(buffer);
            }
            String result = stringWriter.toString();
            ud.j_2.e(result, "toString(...)");
            return result;
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    // Retries the swap while the field still holds the expected value.
    public static boolean H(AtomicReferenceFieldUpdater updater, z3_2 target, Object expected, Object update) {
        do {
            if (updater.compareAndSet(target, expected, update)) {
                return true;
            }
        } while (updater.get(target) == expected || updater.get(target) == expected);
        return false;
    }

    public static ParameterModel k(names.Identifier name, descriptors.ClassModel classDescriptor) {
        if (name == null) {
            a(19);
            throw null;
        }
        if (classDescriptor == null) {
            a(20);
            throw null;
        }
        Collection collection = classDescriptor.getConstructors();
        // Only a class with exactly one constructor is searched. Zero or several constructors give
        // null.
        if (collection.size() != 1) {
            return null;
        }
        for (ParameterModel parameter : (List<ParameterModel>) ((FunctionModel) ((model.ConstructorModel) collection.iterator().next())).getValueParameters()) {
            if (((model.NamedModel) parameter).getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    public static String I(String str) {
        // Empty or null input becomes "unspecified". Unrecognised strings come back unchanged.
        if (!TextUtils.isEmpty(str)) {
            switch (str) {
                case "requester_type_8":
                    return "8";
                case "requester_type_7":
                    return "7";
                case "requester_type_6":
                    return "6";
                case "requester_type_5":
                    return "5";
                case "requester_type_4":
                    return "4";
                case "requester_type_3":
                    return "3";
                case "requester_type_2":
                    return "2";
                case "requester_type_1":
                    return "1";
                case "requester_type_0":
                    return "0";
                default:
                    return str;
            }
        }
        return "unspecified";
    }

    public static String J(AdRequestInfo queryInfo) {
        if (queryInfo != null) {
            BaseBundle extras = queryInfo.extras;
            if (extras != null) {
                // Returns null when extras exist but lack the key. "unspecified" is used only when
                // queryInfo or extras is null.
                return extras.getString("query_info_type");
            }
        }
        return "unspecified";
    }

    public static int K(Bundle bundle) {
        // Values nested under the adapter bundle take precedence. The top-level bundle is used
        // only when that nested bundle is absent.
        Bundle bundle2 = bundle.getBundle("com.google.ads.mediation.admob.AdMobAdapter");
        if (bundle2 == null) {
            bundle2 = bundle;
        }
        String string = bundle2.getString("query_info_type");
        if (!TextUtils.isEmpty(string)) {
            if ("requester_type_8".equals(string)) {
                return 10;
            }
            if ("requester_type_7".equals(string)) {
                return 9;
            }
            if ("requester_type_6".equals(string)) {
                return 8;
            }
            if ("requester_type_5".equals(string)) {
                return 7;
            }
            if ("requester_type_4".equals(string)) {
                return 6;
            }
            if ("requester_type_3".equals(string)) {
                return 5;
            }
            if ("requester_type_2".equals(string)) {
                return 4;
            }
            if ("requester_type_1".equals(string)) {
                return 3;
            }
            // requester_type_0 maps to 1, while empty or unknown values map to 2. For example,
            // requester_type_3 gives 5.
            if ("requester_type_0".equals(string)) {
                return 1;
            }
        }
        return 2;
    }

    public static void L(jf0 client, String str, Pair... pairs) {
        am flag = em.X7;
        // Does nothing unless the flag reads true.
        if (((Boolean) ErrorRetryListener.instance.flags.read(flag)).booleanValue()) {
            py.a.execute(new tasks.IndexedRunnable(20, client, str, pairs));
        }
    }

    public static int M(ir0 signals) {
        // When signals.s is set the result is 2, whatever the request holds.
        if (signals.s) {
            return 2;
        }
        AdRequestInfo request = signals.d;
        AdInfoParcel adInfo = request.adInfo;
        String adString = request.adString;
        if (adInfo == null && adString == null) {
            return 1;
        }
        // Exactly one of the two is present here. adInfo alone gives 3 and adString alone gives 4.
        if (adInfo == null || adString == null) {
            return adInfo != null ? 3 : 4;
        }
        return 5;
    }

    public static LinkedHashSet z(names.Identifier name, Collection membersFromSupertypes, Collection membersFromCurrent, descriptors.ClassModel classDescriptor, reporting.ConflictReporter errorReporter, overriding.OverrideResolver overridingUtil, boolean isStaticMode) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        if (name == null) {
            a(12);
            throw null;
        }
        if (membersFromSupertypes == null) {
            a(13);
            throw null;
        }
        if (classDescriptor == null) {
            a(15);
            throw null;
        }
        if (errorReporter == null) {
            a(16);
            throw null;
        }
        if (overridingUtil != null) {
            // The collector fills linkedHashSet, so results keep the order in which they are
            // reported.
            overridingUtil.generateOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, new strategies.OverrideCollector(errorReporter, linkedHashSet, isStaticMode));
            return linkedHashSet;
        }
        a(17);
        throw null;
    }

    // True when the camera offers a flash mode other than "off".
    public static boolean o(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // A null current flash mode is taken as no flash support.
            if (parameters.getFlashMode() == null) {
                return false;
            }
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes != null && !supportedFlashModes.isEmpty()
                    && (supportedFlashModes.size() != 1 || !supportedFlashModes.get(0).equals("off"))) {
                return true;
            }
        }
        return false;
    }

    public static SoftLazyValue p(descriptors.DescriptorModel initialValue, ActionCallback initializer) {
        if (initializer == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null");
        }
        return new SoftLazyValue(initialValue, initializer);
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static Bitmap F(File file) {
        int max;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int outWidth = options.outWidth;
        // A width of 0 or less means the file did not decode as an image, so it is tried as a
        // video instead.
        if (outWidth > 0) {
            // The sample size keeps the longer side near 256 pixels. For example, 4000x3000 gives
            // 4000/256 = 15. Anything 256 or smaller decodes at full size, with sample 1.
            max = Math.max(1, Math.max(outWidth, options.outHeight) / 256);
            BitmapFactory.Options sampled = new BitmapFactory.Options();
            sampled.inSampleSize = max;
            return BitmapFactory.decodeFile(file.getPath(), sampled);
        }
        Object obj = null;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(file.getPath());
                if (Build.VERSION.SDK_INT >= 27) {
                    obj = VideoFrames.scaledFrame(mediaMetadataRetriever);
                } else {
                    // Takes the sync frame closest to time 0, since a sync frame can be fetched
                    // without decoding earlier frames.
                    Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(0L, 2);
                    if (frameAtTime != null) {
                        int width = frameAtTime.getWidth();
                        int height = frameAtTime.getHeight();
                        // The scale is capped at 1, so small frames are never enlarged. For
                        // example, 1920x1080 scales by 256/1920 to 256x144. Math.max(1, …) keeps
                        // each side at least one pixel.
                        float min = Math.min(1.0f, 256.0f / Math.max(width, height));
                        obj = Bitmap.createScaledBitmap(frameAtTime, Math.max(1, (int) (frameAtTime.getWidth() * min)), Math.max(1, (int) (frameAtTime.getHeight() * min)), true);
                    }
                }
            } finally {
                // The retriever is released even when setDataSource or frame extraction throws.
                mediaMetadataRetriever.release();
            }
        } catch (Throwable th) {
            obj = ih.b_2.j(th);
        }
        // Any failure while reading the video yields null. A missing frame also yields null,
        // because obj stays null.
        if (obj instanceof FailureResult) {
            return null;
        }
        return (Bitmap) obj;
    }
}
