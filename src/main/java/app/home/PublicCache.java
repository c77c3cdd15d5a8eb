/*
 * Disk cache for public journal documents, with one JSON file per language, kind and key. save
 * reduces each response to known string fields through sanitizeResponse and sanitizeEntry, checks
 * its shape, wraps it in an envelope with the language, kind, key and save time, and commits it by
 * writing a temporary file and renaming it. Saving a fresh first list page first deletes the older
 * list files for the same language.
 */
package app.home;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyItems;
import collections.ListUtils;
import io.FileUtils;
import lambdas.LambdaGroup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import runtime.Checks;
import text.Charsets;
import text.StringTrim;

public final class PublicCache {
    /**
     * Directory for the cache files; save creates it if it is missing.
     */
    public final File dir;
    public final String language;

    public PublicCache(File file, String str) {
        this.dir = file;
        this.language = str;
    }

    public final String cacheFileName(String str, String str2) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // The v1 prefix and the language are part of the hashed text, so changing either one gives
        // a different file for the same kind and key.
        byte[] bytes = ("v1|" + this.language + "|" + str + "|" + str2).getBytes(Charsets.UTF_8);
        Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byte[] bArrDigest = messageDigest.digest(bytes);
        Checks.checkNotNullExpressionValue(bArrDigest, "digest(...)");
        // The digest bytes are joined with no separator and given a .json suffix, which the list
        // sweep in save relies on to find cache files.
        return ArrayUtils.joinToString(bArrDigest, "", new LambdaGroup(24), 30) + ".json";
    }

    public static JSONObject sanitizeEntry(JSONObject jSONObject, boolean z) throws JSONException {
        // A missing id throws JSONException, and a zero or negative id is rejected; for example,
        // id 0 fails here.
        if (jSONObject.getLong("id") <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        JSONObject jSONObjectPut = new JSONObject().put("id", jSONObject.getLong("id"));
        // Only id, the five listed fields and, when z is true, body are copied, so any other field
        // in the source is dropped.
        for (String str : (ArrayList<String>) CollectionUtils.plus(ListUtils.listOf(new String[]{"title", "summary", "published_utc", "platforms", "version"}), z ? com.bumptech.glide.c_2.z("body") : EmptyItems.INSTANCE)) {
            // Each listed field must exist and be a string; for example, a numeric version or a
            // JSON null title fails.
            if (!jSONObject.has(str) || !(jSONObject.get(str) instanceof String)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            jSONObjectPut.put(str, jSONObject.getString(str));
        }
        Checks.checkNotNull(jSONObjectPut);
        return jSONObjectPut;
    }

    public static JSONObject sanitizeResponse(String str, JSONObject jSONObject) throws JSONException {
        if (Checks.areEqual(str, "list")) {
            JSONArray jSONArray = jSONObject.getJSONArray("entries");
            // A list page may carry at most 20 entries, so 21 entries throw before any entry is
            // checked.
            if (jSONArray.length() > 20) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JSONArray jSONArray2 = new JSONArray();
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                Checks.checkNotNullExpressionValue(jSONObject2, "getJSONObject(...)");
                // List entries are sanitized without body, while the detail branch keeps it.
                jSONArray2.put(sanitizeEntry(jSONObject2, false));
            }
            JSONObject jSONObjectPut = new JSONObject().put("entries", jSONArray2);
            String strOptString = jSONObject.optString("next_cursor");
            Checks.checkNotNull(strOptString);
            // A missing, blank or literal null cursor is stored as JSON null, so readers see a
            // single form for the case of no next page.
            String str2 = (StringTrim.isBlank(strOptString) || strOptString.equals("null")) ? null : strOptString;
            JSONObject jSONObjectPut2 = jSONObjectPut.put("next_cursor", str2 != null ? str2 : JSONObject.NULL);
            Checks.checkNotNull(jSONObjectPut2);
            return jSONObjectPut2;
        }
        if (!Checks.areEqual(str, "detail")) {
            // Only list and detail documents are accepted.
            throw new IllegalArgumentException("Unknown public cache document");
        }
        JSONObject jSONObjectEntry = jSONObject.getJSONObject("entry");
        Checks.checkNotNullExpressionValue(jSONObjectEntry, "getJSONObject(...)");
        JSONObject jSONObjectSanitizeEntry = sanitizeEntry(jSONObjectEntry, true);
        JSONObject jSONObjectPut3 = new JSONObject().put("entry", jSONObjectSanitizeEntry);
        Checks.checkNotNullExpressionValue(jSONObjectPut3, "put(...)");
        return jSONObjectPut3;
    }

    public static JSONObject save(PublicCache publicCache, String str, String str2, JSONObject jSONObject) throws IOException, NoSuchAlgorithmException, JSONException {
        // The time is read before sanitizing, so saved_ms marks the start of the save.
        long currentTimeMillis = System.currentTimeMillis();
        jSONObject = sanitizeResponse(str, jSONObject);
        // A detail document must be stored under its own id; for example, key 42 needs entry id
        // 42.
        if (str.equals("detail") && !Checks.areEqual(String.valueOf(jSONObject.getJSONObject("entry").getLong("id")), str2)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        File file = publicCache.dir;
        file.mkdirs();
        // A fresh first page replaces every cached list for this language
        if (str.equals("list") && str2.equals("10|")) {
            // listFiles returns null when the directory cannot be listed, and in that case no old
            // files are removed.
            File[] fileArrListFiles = file.listFiles();
            if (fileArrListFiles != null) {
                ArrayList arrayList = new ArrayList();
                for (File file2 : fileArrListFiles) {
                    Checks.checkNotNull(file2);
                    // Only .json files are read, so leftover .tmp files are never parsed or
                    // deleted by this sweep.
                    if (FileUtils.extension(file2).equals("json")) {
                        arrayList.add(file2);
                    }
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    // Each file is handled in its own try, so an unreadable or malformed file is
                    // skipped and the sweep moves on.
                    try {
                        File file3 = (File) it.next();
                        Checks.checkNotNull(file3);
                        JSONObject jSONObject2 = new JSONObject(FileUtils.readText(file3, Charsets.UTF_8));
                        // Deletes only files whose envelope names this language and the list kind;
                        // detail files stay.
                        if (Checks.areEqual(jSONObject2.optString("language"), publicCache.language) && Checks.areEqual(jSONObject2.optString("kind"), "list")) {
                            file3.delete();
                        }
                    } catch (Throwable th) {
                        com.bumptech.glide.d_2.g(th);
                    }
                }
            }
        }
        File file4 = new File(file, publicCache.cacheFileName(str, str2));
        // The text is written to a sibling .tmp file and then renamed to the real name, so the
        // real file name appears only after the full text has been written.
        File file5 = new File(file, file4.getName() + ".tmp");
        // The envelope holds schema 1, the language, kind, key, save time and the sanitized data;
        // the method returns only the data part.
        String string = new JSONObject().put("schema", 1).put("language", publicCache.language).put("kind", str).put("key", str2).put("saved_ms", currentTimeMillis).put("data", jSONObject).toString();
        Checks.checkNotNullExpressionValue(string, "toString(...)");
        FileUtils.writeText(file5, string, Charsets.UTF_8);
        if (file5.renameTo(file4)) {
            return jSONObject;
        }
        // If the rename fails, the temporary file is removed and the save fails with IOException.
        file5.delete();
        throw new IOException("Public cache commit failed");
    }
}
