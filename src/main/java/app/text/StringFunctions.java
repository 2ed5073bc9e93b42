/*
 * Search, split, trim and replace helpers behind TextUtilsKt, handing on to kotlin.text.StringsKt.
 * In the $default forms a set mask bit means "use the default" for that value parameter (bit 2 the
 * second, bit 4 the third), which Java cannot get from StringsKt's synthetic $default methods.
 * The replace helpers do what their names say, as Kotlin's replace family: value is the
 * replacement, the text comes back unchanged when the delimiter is missing, and case counts.
 */
package app.text;

import java.util.List;

import kotlin.text.StringsKt;

final class StringFunctions {
    static int indexOfChar$default(CharSequence text, char ch, int from, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : from, (mask & 4) == 0 && ignoreCase);
    }

    static int indexOfString$default(CharSequence text, String other, int from, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : from, (mask & 4) == 0 && ignoreCase);
    }

    static int lastIndexOfString$default(CharSequence text, String other, int from, boolean ignoreCase, int mask, Object marker) {
        int start = (mask & 2) != 0 ? StringsKt.getLastIndex(text) : from;
        return StringsKt.lastIndexOf(text, other, start, (mask & 4) == 0 && ignoreCase);
    }

    static List<String> split$default(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    /** Every ch becomes value. */
    static String replaceChar$default(String text, char ch, String value, int mask, Object marker) {
        return StringsKt.replace(text, String.valueOf(ch), value, false);
    }

    /** Every occurrence of other becomes value. */
    static String replaceString$default(String text, String other, String value, int mask, Object marker) {
        return StringsKt.replace(text, other, value, false);
    }

    /** Only the first ch becomes value. */
    static String replaceFirstChar(String text, char ch, String value) {
        return StringsKt.replaceFirst(text, String.valueOf(ch), value, false);
    }

    /** What follows the first ch becomes value. */
    static String replaceAfterChar(String text, char ch, String value, int mask, Object marker) {
        return StringsKt.replaceAfter(text, ch, value, text);
    }

    /** What follows the first other becomes value. */
    static String replaceAfterString(String text, String other, String value, int mask, Object marker) {
        return StringsKt.replaceAfter(text, other, value, text);
    }

    /** What precedes the first ch becomes value. */
    static String replaceBeforeChar(String text, char ch, String value, int mask, Object marker) {
        return StringsKt.replaceBefore(text, ch, value, text);
    }

    /** What precedes the first other becomes value. */
    static String replaceBeforeString(String text, String other, String value, int mask, Object marker) {
        return StringsKt.replaceBefore(text, other, value, text);
    }

    /** What precedes the last other becomes value. */
    static String replaceBeforeLast(String text, String other, String value, int mask, Object marker) {
        return StringsKt.replaceBeforeLast(text, other, value, text);
    }

    static CharSequence trimStart(CharSequence text) {
        return StringsKt.trimStart(text);
    }

    static boolean contains$default(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains(text, other, (mask & 2) == 0 && ignoreCase);
    }
}
