/*
 * Prefix, suffix, equality, blank and case-aware replace helpers behind TextUtilsKt, handing on to
 * kotlin.text.StringsKt. A set mask bit means "use the default" for that value parameter, and the
 * default of ignoreCase is false.
 */
package app.text;

import kotlin.text.StringsKt;

final class StringMatching {
    static boolean endsWith$default(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.endsWith(text, suffix, (mask & 2) == 0 && ignoreCase);
    }

    static boolean stringsEqual(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    static String replaceIgnoreCase(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    static String replaceCharIgnoreCase(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldChar, newChar, (mask & 4) == 0 && ignoreCase);
    }

    static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }
}
