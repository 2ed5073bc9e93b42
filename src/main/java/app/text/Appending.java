/*
 * Appendable helper behind TextUtilsKt: appends one element, through transform when one is given,
 * else as text (kotlin.text.StringsKt.appendElement).
 */
package app.text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

final class Appending {
    @SuppressWarnings("unchecked")
    static void appendTo(Appendable appendable, Object element, Function1 transform) throws IOException {
        StringsKt.appendElement(appendable, element, transform);
    }
}
