/*
 * Small stateless helpers: int-to-name and int-to-style mappings, arithmetic and string-building
 * shortcuts, map helpers, a full-match regex test and null-check throwers. Those that take a
 * StringBuilder append to the caller's own builder.
 */
package zalmeria;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.pelletix.android.client.R;

import qa.a_2;

import ue.h_2;

import vd.j_2;

public abstract class Helpers {
    /**
     * Maps 1 and 2 to bottom-sheet styles and 3 and 4 to dialog-sheet styles, light for odd values
     * and dark for even ones. Any other value throws NullPointerException through throw null.
     */
    public static final int getSheetStyle(int type) {
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        return R.style.DialogSheet_Base_Dark;
                    }
                    throw null;
                }
                return R.style.DialogSheet_Base_Light;
            }
            return R.style.BottomSheet_Base_Dark;
        }
        return R.style.BottomSheet_Base_Light;
    }

    public static int sum(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    public static int combineHash(int value, int multiplier, boolean flag) {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so value 5, multiplier 31 and
        // true give (1231 + 5) * 31 = 38316.
        return (Boolean.hashCode(flag) + value) * multiplier;
    }

    public static int lengthPlus(String s, int first, int second) {
        return s.length() + first + second;
    }

    public static ClassCastException classCastException(Object o) {
        // The getClass call makes a null argument fail with NullPointerException. Otherwise the
        // new exception is returned, not thrown, for the caller to throw.
        o.getClass();
        return new ClassCastException();
    }

    public static String appendUri(Uri uri, String prefix) {
        // A null uri is appended as the text null.
        return new StringBuilder(prefix).append(uri).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String surround(String prefix, h_2 value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * These append to the caller's builder, which keeps the added text after the call, and then
     * return its whole contents.
     */
    public static String appendIntAndBuild(StringBuilder builder, String s, int i, String s1) {
        builder.append(s);
        builder.append(i);
        builder.append(s1);
        return builder.toString();
    }

    public static String appendTwoIntsAndBuild(StringBuilder builder, String s, int i, String s1, int i1) {
        builder.append(s);
        builder.append(i);
        builder.append(s1);
        builder.append(i1);
        return builder.toString();
    }

    public static String appendThreeAndBuild(StringBuilder builder, String s, String s1, String s2) {
        builder.append(s);
        builder.append(s1);
        builder.append(s2);
        return builder.toString();
    }

    public static String appendFourAndBuild(StringBuilder builder, String s, String s1, String s2, String s3) {
        builder.append(s);
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        return builder.toString();
    }

    public static StringBuilder builderWithInt(String s, int i, String s1) {
        return new StringBuilder(s).append(i).append(s1);
    }

    public static StringBuilder builderOfFive(String s, String s1, String s2, String s3, String s4) {
        return new StringBuilder(s).append(s1).append(s2).append(s3).append(s4);
    }

    /**
     * Returns a mutable HashMap holding a single entry.
     */
    public static HashMap singletonHashMap(Class type, a_2 value) {
        HashMap map = new HashMap<>();
        map.put(type, value);
        return map;
    }

    public static Map immutableCopy(HashMap map) {
        // Copies the map first, so later changes to the argument do not show through the returned
        // read-only view.
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    public static void appendTwoInts(StringBuilder builder, String s, int i, String s1, int i1) {
        builder.append(s);
        builder.append(i);
        builder.append(s1);
        builder.append(i1);
    }

    public static boolean matches(String regex, String expression, String input) {
        // Compiles the pattern on every call and requires the whole input to match, not just part
        // of it.
        Pattern pattern = Pattern.compile(regex);
        j_2.e(pattern, expression);
        return pattern.matcher(input).matches();
    }

    // Throws the null-parameter exception when the flag is 0.
    public static void throwIfParameterNull(int flag, String name) {
        // Any nonzero flag returns without effect.
        if (flag == 0) {
            NullPointerException e = new NullPointerException(j_2.h(name));
            j_2.j(e, j_2.class.getName());
            throw e;
        }
    }

    // Throws the null-expression exception when the flag is 0.
    public static void throwIfExpressionNull(int flag, String expression) {
        if (flag == 0) {
            NullPointerException e = new NullPointerException(concat(expression, " must not be null"));
            j_2.j(e, j_2.class.getName());
            throw e;
        }
    }

    public static String dataSourceName(int source) {
        // Values 1 to 5 map to source names; anything else returns the string "null", not a null
        // reference.
        if (source != 1) {
            if (source != 2) {
                if (source != 3) {
                    if (source != 4) {
                        if (source != 5) {
                            return "null";
                        }
                        return "MEMORY_CACHE";
                    }
                    return "RESOURCE_DISK_CACHE";
                }
                return "DATA_DISK_CACHE";
            }
            return "REMOTE";
        }
        return "LOCAL";
    }

    public static String stageName(int stage) {
        // Values 1 to 6 name the stages in order; other values return the string "null".
        switch (stage) {
            case 1:
                return "INITIALIZE";
            case 2:
                return "RESOURCE_CACHE";
            case 3:
                return "DATA_CACHE";
            case 4:
                return "SOURCE";
            case 5:
                return "ENCODE";
            case 6:
                return "FINISHED";
            default:
                return "null";
        }
    }
}
