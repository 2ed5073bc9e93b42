/*
 * Indentation helper behind TextUtilsKt: removes the common indent and the blank first and last
 * lines, through kotlin.text.StringsKt.
 */
package app.text;

import kotlin.text.StringsKt;

final class Indentation {
    static String trimIndent(String text) {
        return StringsKt.trimIndent(text);
    }
}
