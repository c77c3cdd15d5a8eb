/*
 * Keeps a per-language disk cache of list and detail documents as JSON files in one directory.
 * store first reduces a payload through normalizeDocument and copyEntry to a fixed set of checked
 * fields. It then wraps the result with schema, language, kind, key and save time, and writes it
 * through a temporary file that is renamed into place. File names come from a SHA-256 digest of a
 * version tag, the language, the kind and the key, so the same inputs always map to the same file.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tg.Charsets;
import vd.Intrinsics;

public final class PublicCacheStore {
  public final File dir;
  public final String language;

  public PublicCacheStore(File file, String str) { this.dir = file; this.language = str; }

  /**
   * Only the kinds "list" and "detail" are accepted; any other kind throws
   * IllegalArgumentException. A list with more than 20 entries is rejected the same way.
   */
  public static JSONObject normalizeDocument(String str, JSONObject jSONObject) throws JSONException {
    int i = 0;
    if (Intrinsics.a(str, "list")) {
      JSONArray jSONArray = jSONObject.getJSONArray("entries");
      boolean z = jSONArray.length() <= 20;
      if (!z) {
        throw new IllegalArgumentException("Failed requirement.");
      }
      JSONObject jSONObject2 = new JSONObject();
            JSONArray jSONArray2 = new JSONArray();
      while (i < jSONArray.length()) {
                JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                Intrinsics.e(jSONObject3, "getJSONObject(...)");
                // Entries in a list are copied in summary form, without body.
                jSONArray2.put(copyEntry(jSONObject3, false));
        i++;
      }
            JSONObject jSONObject4 = jSONObject2.put("entries", jSONArray2);
            String nextCursor = jSONObject.optString("next_cursor");
            Intrinsics.c(nextCursor);
            // This check covers a missing cursor (optString returns the empty string) and one sent
            // as JSON null. Both are stored as JSON null, so readers see a single form.
            if (tg.g_2.A0(nextCursor) || nextCursor.equals("null")) {
                nextCursor = null;
            }
            jSONObject2 = jSONObject4.put("next_cursor", nextCursor == null ? JSONObject.NULL : nextCursor);
            Intrinsics.c(jSONObject2);
      return jSONObject2;
    }
    if (!Intrinsics.a(str, "detail")) {
      throw new IllegalArgumentException("Unknown public cache document");
    }
    JSONObject jSONObject5 = new JSONObject();
    JSONObject jSONObject6 = jSONObject.getJSONObject("entry");
        Intrinsics.e(jSONObject6, "getJSONObject(...)");
    JSONObject jSONObject7 = jSONObject5.put("entry", copyEntry(jSONObject6, true));
        Intrinsics.e(jSONObject7, "put(...)");
    return jSONObject7;
  }

  /**
   * Checks and copies one entry. The id must be a positive long. Title, summary, published_utc,
   * platforms and version, plus body when full is true, must each be present as a string; a
   * missing key or any other value type throws IllegalArgumentException. Only these fields reach
   * the output, so any other input fields are dropped.
   */
  public static JSONObject copyEntry(JSONObject in, boolean full) throws JSONException {
    JSONObject out = new JSONObject();
    boolean z = false;
    if (in.getLong("id") > 0) {
      z = true;
    }
    if (!z) {
      throw new IllegalArgumentException("Failed requirement.");
    }
        JSONObject jSONObject = out.put("id", in.getLong("id"));
        String[] list = new String[]{"title", "summary", "published_utc", "platforms", "version"};
        List keys = new ArrayList();
        for (String key : list) {
            keys.add(key);
        }
        if (full) {
            keys = (List) id.o_2.q0(keys, fa.b_2.C("body"));
        }
    Iterator iterator2 = keys.iterator();
    while (iterator2.hasNext()) {
      String k = (String) iterator2.next();
      if (!in.has(k) || !(in.get(k) instanceof String)) {
        throw new IllegalArgumentException("Failed requirement.");
      }
            jSONObject.put(k, in.getString(k));
    }
        Intrinsics.c(jSONObject);
    return jSONObject;
  }

  public static JSONObject store(PublicCacheStore cache, String kind, String key, JSONObject payload) throws IOException, NoSuchAlgorithmException, JSONException {
    long savedAt = System.currentTimeMillis();
    String lang = cache.language;
    File dir = cache.dir;
    Intrinsics.f(kind, "kind");
    Intrinsics.f(key, "key");
    Intrinsics.f(payload, "data");
    JSONObject normalized = normalizeDocument(kind, payload);
    // A detail document must be stored under its own id: an entry with id 42 is accepted only for
    // key "42".
    if (kind.equals("detail") && !Intrinsics.a(String.valueOf(normalized.getJSONObject("entry").getLong("id")), key)) {
      throw new IllegalArgumentException("Failed requirement.");
    }
    dir.mkdirs();
    // Saving the list under key "10|" first deletes every cached list file of this language,
    // including an earlier copy of this one. Files that cannot be read or parsed are left in
    // place, and their error goes to w7.d_2.e.
    if (kind.equals("list") && key.equals("10|")) {
      File[] files = dir.listFiles();
      if (files != null) {
                ArrayList<File> jsonFiles = new ArrayList<File>();
        for (File file : files) {
                    Intrinsics.c(file);
                    if (sd.i.I(file).equals("json")) {
                        jsonFiles.add(file);
                    }
        }
                for (File file : jsonFiles) {
          try {
                        Intrinsics.c(file);
                        JSONObject obj = new JSONObject(sd.i.J(file, Charsets.a));
                        if (Intrinsics.a(obj.optString("language"), lang) && Intrinsics.a(obj.optString("kind"), "list")) {
                            file.delete();
                        }
          } catch (Throwable e) {
                        w7.d_2.e(e);
          }
        }
      }
    }
        String cacheFileName = cache.cacheFileName(kind, key);
        File f = new File(dir, cacheFileName);
        // The document is written to a .tmp sibling and then renamed, so the final file is
        // replaced only by a finished write. If the rename fails, the temporary file is removed
        // and IOException is thrown.
        String tmpFile2 = f.getName() + ".tmp";
        File tmpFile3 = new File(dir, tmpFile2);
        JSONObject json = new JSONObject()
                .put("schema", 1)
                .put("language", lang)
                .put("kind", kind)
                .put("key", key)
                .put("saved_ms", savedAt)
                .put("data", normalized);
        String content = json.toString();
        Intrinsics.e(content, "toString(...)");
        sd.i.K(tmpFile3, content, Charsets.a);
        if (!tmpFile3.renameTo(f)) {
            tmpFile3.delete();
            throw new IOException("Public cache commit failed");
        }
        // Returns the normalized data, not the wrapper that was written to disk.
        return normalized;
  }

  /** A stored copy counts as fresh (served without fetching) for five minutes. */
  public static final long FRESH_MS = 5 * 60_000L;

  /** The stored document of this kind and key in this language, or null when there is none. */
  public final CacheHit load(String kind, String key) throws IOException, NoSuchAlgorithmException, JSONException {
    File f = new File(dir, cacheFileName(kind, key));
    if (!f.isFile()) return null;
    JSONObject doc = new JSONObject(new String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    if (doc.optInt("schema") != 1 || !language.equals(doc.optString("language")) || !kind.equals(doc.optString("kind")) || !key.equals(doc.optString("key"))) return null;
    return new CacheHit(doc.getJSONObject("data"), System.currentTimeMillis() - doc.optLong("saved_ms") < FRESH_MS);
  }

  public final String cacheFileName(String kind, String key) throws NoSuchAlgorithmException {
    MessageDigest instance = MessageDigest.getInstance("SHA-256");
    // The name depends on the store's language as well as kind and key, so the same key in two
    // languages gives two files. Changing the v1 prefix or the separators would leave earlier
    // files unreachable by name.
    String source = "v1|" + this.language + "|" + kind + "|" + key;
        byte[] bytes = source.getBytes(Charsets.a);
    Intrinsics.e(bytes, "getBytes(...)");
    byte[] digest = instance.digest(bytes);
    Intrinsics.e(digest, "digest(...)");
    // Lower-case hex of the digest.
    StringBuilder hex = new StringBuilder();
    for (byte b : digest) hex.append(String.format("%02x", b));
    return hex + ".json";
  }
}
