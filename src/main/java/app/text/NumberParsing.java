/*
 * Number parsing behind TextUtilsKt: decimal text to a number, or null when it is not one, through
 * kotlin.text.StringsKt.
 */
package app.text;

import kotlin.text.StringsKt;

final class NumberParsing {
    static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
