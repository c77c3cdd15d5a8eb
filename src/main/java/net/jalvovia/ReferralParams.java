/*
 * Holds the five client identity values sent with every referral request and checks them when they
 * are turned into a query map. toQueryMap returns lang, app, source, ver and ser only if every
 * value passes; otherwise it throws IllegalArgumentException, which ReferralApi.send uses purely
 * as a check.
 */
package net.jalvovia;

import hd.c0_2;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class ReferralParams {
   /**
    * Matching is exact, so en-US or EN is rejected.
    */
   public static final Set supportedLanguages = hd.j_2.h0(new String[]{"en", "zh-Hans", "zh-Hant", "ja", "ko", "fr", "de", "it", "ru", "fa", "tr", "tk"});
   public final String language;
   public final String app;
   public final String source;
   public final String version;
   public final String build;

   public ReferralParams(String language, String app, String source, String version, String build) {
      this.language = language;
      this.app = app;
      this.source = source;
      this.version = version;
      this.build = build;
   }

   public final Map toQueryMap() {
      Set languages = supportedLanguages;
      String language = this.language;
      if (languages.contains(language)) {
         String app = this.app;
         if (ud.j_2.a(app, "android_galmevex")) {
            Set sources = hd.j_2.h0(new String[]{"web", "google", "ad"});
            String source = this.source;
            if (sources.contains(source)) {
               // The version must be three dot-separated numbers such as 2.10.3, and the whole
               // string must match, so 2.10 or 2.10.3-beta fails.
               Pattern versionPattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
               String version = this.version;
               if (versionPattern.matcher(version).matches()) {
                  // The build number is 1 to 10 digits with no leading zero: 1 and 4096 pass,
                  // while 0 and 012 fail.
                  Pattern buildPattern = Pattern.compile("[1-9][0-9]{0,9}");
                  String build = this.build;
                  if (buildPattern.matcher(build).matches()) {
                     return c0_2.X(new gd.h_2("lang", language), new gd.h_2("app", app), new gd.h_2("source", source),
                             new gd.h_2("ver", version), new gd.h_2("ser", build));
                  }
               }
               throw new IllegalArgumentException("Failed requirement.");
            }
         }
      }
      throw new IllegalArgumentException("Failed requirement.");
   }
}
