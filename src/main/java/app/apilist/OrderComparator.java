/*
 * Orders pairs of objects in one of four ways chosen by kind, with type supplying the context each
 * way needs: a member name for error messages, a callback that describes type references, a base
 * comparator for servers, or a toggle group for buttons. Each branch casts both arguments and its
 * context to the types that branch expects, so a kind paired with the wrong kind of type fails
 * with ClassCastException.
 */
package app.apilist;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import comparisons.TimestampCompare;
import functions.AuthCallback;
import jvm.ClassMapping;
import reflect.ClassDescriptor;
import reflect.Classifier;
import reflect.TypeParameter;
import runtime.ClassLookup;
import app.model.ServerInfo;
import sorting.BaseComparator;
import symbols.TypeRef;
import text.regex.LongParser;

import java.util.Comparator;

// Comparator whose ordering is selected by kind; type holds the value it works with
public final class OrderComparator implements Comparator {
    /**
     * Selects the branch in compare: 0, 1, 2, or any other value for the button ordering.
     */
    public final int kind;
    /**
     * Context object whose class depends on kind; it is set once in the constructor and only read
     * afterwards.
     */
    public final Object type;

    public OrderComparator(int i, Object obj) {
        this.kind = i;
        this.type = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                // Used only to build the error messages thrown when a bound cannot be named.
                String memberName = (String) type;
                // Each parameter is reduced to the name of its upper bound, and a null bound is
                // treated as an error rather than as a missing value.
                Classifier upperBound = ((TypeParameter) obj).toUpperBound();
                if (upperBound == null) {
                    throw new IllegalStateException(("Upper bounds are always denotable. Upper bounds appear non-denotable for member: '" + memberName + "'").toString());
                }
                String name;
                // Class descriptors are named by their mapped Java class name and BindType bounds
                // by their own name; any other classifier throws.
                if (upperBound instanceof ClassDescriptor) {
                    name = ClassMapping.toJavaClass((ClassDescriptor) upperBound).getName();
                } else {
                    if (!(upperBound instanceof BindType)) {
                        throw new IllegalStateException(("Unknown upper bound classifier: " + ClassLookup.factory.kotlinClassOf(upperBound.getClass())).toString());
                    }
                    name = ((BindType) upperBound).name;
                }
                Classifier upperBound2 = ((TypeParameter) obj2).toUpperBound();
                if (upperBound2 == null) {
                    throw new IllegalStateException(("Upper bounds are always denotable. Upper bounds appear non-denotable for member: '" + memberName + "'").toString());
                }
                String name2;
                if (upperBound2 instanceof ClassDescriptor) {
                    name2 = ClassMapping.toJavaClass((ClassDescriptor) upperBound2).getName();
                } else {
                    if (!(upperBound2 instanceof BindType)) {
                        throw new IllegalStateException(("Unknown upper bound classifier: " + ClassLookup.factory.kotlinClassOf(upperBound2.getClass())).toString());
                    }
                    name2 = ((BindType) upperBound2).name;
                }
                // Parameters are ordered only by those bound names, so two parameters whose bounds
                // share a name compare as equal.
                return TimestampCompare.compareValues(name, name2);
            case 1:
                TypeRef typeRef = (TypeRef) obj;
                AuthCallback authCallback = (AuthCallback) type;
                // Both references are ordered by the text the callback produces for them, not by
                // the references themselves.
                String obj3 = authCallback.describe(typeRef).toString();
                TypeRef typeRef2 = (TypeRef) obj2;
                return TimestampCompare.compareValues(obj3, authCallback.describe(typeRef2).toString());
            case 2:
                // Substitute ping for servers whose ping text yields no number, which places them
                // after servers with smaller parsed pings.
                Integer num = 9999;
                BaseComparator baseComparator = (BaseComparator) type;
                // The base ordering decides first, and ping is consulted only to break its ties.
                int compare = baseComparator.compare(obj, obj2);
                if (compare != 0) {
                    return compare;
                }
                String ping = ((ServerInfo) obj).getPing();
                Integer orNull = LongParser.parseOrNull(ping);
                // For example, pings parsing to 45 and to null compare as 45 against 9999, so the
                // first server sorts first.
                Integer pingValue = orNull != null ? orNull : num;
                String ping2 = ((ServerInfo) obj2).getPing();
                Integer orNull2 = LongParser.parseOrNull(ping2);
                return TimestampCompare.compareValues(pingValue, orNull2 != null ? orNull2 : num);
            default:
                MaterialButton materialButton = (MaterialButton) obj;
                MaterialButton materialButton2 = (MaterialButton) obj2;
                ViewGroup toggleGroup = (MaterialButtonToggleGroup) type;
                // Buttons are ordered by their B flag, then by pressed state, with false before
                // true in both, then by position in the group; for example, two unpressed buttons
                // with equal B at indexes 3 and 1 put index 1 first.
                int compareTo = Boolean.valueOf(materialButton.B).compareTo(Boolean.valueOf(materialButton2.B));
                if (compareTo == 0) {
                    compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                    if (compareTo == 0) {
                        return Integer.valueOf(toggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(toggleGroup.indexOfChild(materialButton2)));
                    }
                }
                return compareTo;
        }
    }
}
