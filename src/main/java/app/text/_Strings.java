/*
 * Base class of the TextUtilsKt facade. TextUtilsKt inherits no member from it; it only fixes the
 * facade's superclass, so the class carries no members of its own.
 */
package app.text;

abstract class _Strings {
}
