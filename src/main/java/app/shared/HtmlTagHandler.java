/*
 * Extends Html parsing with list, code and center tags. Opening ul, ol or dd pushes the tag onto
 * listStack, which must be set before any list tag arrives. Closing li adds a bullet, or a number
 * plus a margin, scaled by the nesting depth. Code and center work in two steps. The opening tag
 * drops a zero-width marker object, an AdLauncher or a ProfileHelper, at the current end. The
 * closing tag replaces the marker with a monospace or centering span over the text written since
 * then.
 */
package app.shared;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public final class HtmlTagHandler
implements Html.TagHandler {
    /**
     * Counter for the current nesting level. It is saved and reset to 0 when a list opens, and
     * restored when that list closes.
     */
    public int listIndex;
    public Vector listStack;
    private final Vector<Integer> indexStack = new Vector<Integer>();

    @Override
    public final void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        Vector vector = this.listStack;
        if (opening) {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
                vector.add(tag);
                this.indexStack.add(this.listIndex);
                this.listIndex = 0;
                return;
            }
            // Zero-width marker spans, replaced by the real span when the tag closes.
            if (tag.equalsIgnoreCase("code")) {
                AdLauncher marker = new AdLauncher(0);
                int length = editable.length();
                editable.setSpan(marker, length, length, 17);
                return;
            }
            if (tag.equalsIgnoreCase("center")) {
                editable.setSpan(new ProfileHelper(0), editable.length(), editable.length(), 17);
                return;
            }
        } else {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
                vector.remove(tag);
                this.listIndex = this.indexStack.isEmpty() ? 0 : this.indexStack.remove(this.indexStack.size() - 1);
                return;
            }
            if (tag.equalsIgnoreCase("li")) {
                // After the newline, start is the first character of the item's line. For
                // "a\nitem\n", length 7, the split drops the trailing empty piece and the last
                // line is "item", so start = 7 - 4 - 1 = 2. The bullet gap is depth times 15, so
                // depth 2 gives 30.
                if (((String)vector.lastElement()).equals("ul")) {
                    editable.append("\n");
                    String[] lines = editable.toString().split("\n");
                    int last = lines.length - 1;
                    int start = editable.length() - lines[last].length() - 1;
                    editable.setSpan(new BulletSpan(vector.size() * 15), start, editable.length(), 0);
                } else if (((String)vector.lastElement()).equals("ol")) {
                    // Incremented before the insert, so the first item shows "1. ". The inserted
                    // text goes in at the line start and is covered by the margin span.
                    ++this.listIndex;
                    editable.append("\n");
                    String[] lines = editable.toString().split("\n");
                    int last = lines.length - 1;
                    int start = editable.length() - lines[last].length() - 1;
                    editable.insert(start, this.listIndex + ". ");
                    editable.setSpan(new LeadingMarginSpan.Standard(vector.size() * 15), start, editable.length(), 0);
                }
            } else if (tag.equalsIgnoreCase("code")) {
                HtmlTagHandler.applySpan(editable, AdLauncher.class, new TypefaceSpan("monospace"), false);
            } else if (tag.equalsIgnoreCase("center")) {
                HtmlTagHandler.applySpan(editable, ProfileHelper.class, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), true);
            }
        }
    }

    /**
     * Walks the found spans from the end of the array and takes the first whose flags equal 17,
     * the value used when the markers were set. The replacement span runs from the marker's
     * position to the current end, and the marker is removed. An empty range adds no span. With
     * appendNewline, as for center, a newline is added and included so the alignment covers a
     * whole line.
     */
    public static void applySpan(Editable editable, Class<?> classObject, ParcelableSpan parcelableSpan, boolean appendNewline) {
        Object[] objectArray = editable.getSpans(0, editable.length(), classObject);
        Object object = null;
        if (objectArray.length != 0) {
            int remaining = objectArray.length;
            while (remaining > 0) {
                int index = remaining - 1;
                if (editable.getSpanFlags(objectArray[index]) == 17) {
                    object = objectArray[index];
                    break;
                }
                remaining = index;
            }
        }
        int start = editable.getSpanStart(object);
        int end = editable.length();
        editable.removeSpan(object);
        if (start != end) {
            if (appendNewline) {
                editable.append("\n");
                ++end;
            }
            editable.setSpan(parcelableSpan, start, end, 33);
        }
    }
}
