/*
 * Immutable record of one invite entry: an integer kind plus text, detail, url and label strings,
 * all set once by the constructor.
 */
package net.jalvovia;

public final class InviteInfo {
   public final String text;
   public final String detail;
   public final String url;
   public final String label;
   public final int kind;

   public InviteInfo(int kind, String text, String detail, String url, String label) {
      this.text = text;
      this.detail = detail;
      this.url = url;
      this.label = label;
      this.kind = kind;
   }
}
