/*
 * Holds a share code, its link, text and label together with an integer level, all fixed at
 * construction.
 */
package app.referral;

public final class ShareInfo {
    public final String code;
    public final String link;
    public final String text;
    public final String label;
    public final int level;

    public ShareInfo(int level, String code, String link, String text, String label) {
        this.code = code;
        this.link = link;
        this.text = text;
        this.label = label;
        this.level = level;
    }
}
