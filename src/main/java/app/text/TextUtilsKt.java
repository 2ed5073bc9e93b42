/*
 * Static facade over string helpers. Each method forwards its arguments unchanged to
 * StringFunctions, StringMatching, NumberParsing, Indentation or Appending and returns that
 * result, adding no logic of its own. Because the class extends _Strings, callers can also reach
 * that type's static members through it. Methods ending in $default take an int mask and an Object
 * marker after their regular arguments; both are passed on untouched, so the target helper alone
 * decides what they mean.
 */
package app.text;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TextUtilsKt extends _Strings {
   public static int indexOfChar$default(CharSequence text, char ch, int from, boolean ignoreCase, int mask, Object marker) {
      return StringFunctions.indexOfChar$default(text, ch, from, ignoreCase, mask, marker);
   }

   public static int indexOfString$default(CharSequence text, String other, int from, boolean ignoreCase, int mask, Object marker) {
      return StringFunctions.indexOfString$default(text, other, from, ignoreCase, mask, marker);
   }

   public static int lastIndexOfString$default(CharSequence text, String other, int from, boolean ignoreCase, int mask, Object marker) {
      return StringFunctions.lastIndexOfString$default(text, other, from, ignoreCase, mask, marker);
   }

   public static List split$default(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
      // The raw List type leaves the element type to StringFunctions.split$default, so callers
      // must cast the elements themselves.
      return StringFunctions.split$default(text, delimiters, ignoreCase, limit, mask, marker);
   }

   public static void appendTo(Appendable appendable, Object element, Function1 transform) throws IOException {
      // This is the only method routed to Appending rather than to a string helper. An
      // IOException from the Appendable propagates to the caller.
      Appending.appendTo(appendable, element, transform);
   }

   public static String replaceChar$default(String text, char ch, String value, int mask, Object marker) {
      return StringFunctions.replaceChar$default(text, ch, value, mask, marker);
   }

   public static String replaceString$default(String text, String other, String value, int mask, Object marker) {
      return StringFunctions.replaceString$default(text, other, value, mask, marker);
   }

   /**
    * Unlike the replace methods around it, this one takes no mask or marker and forwards only
    * three arguments.
    */
   public static String replaceFirstChar(String text, char ch, String value) {
      return StringFunctions.replaceFirstChar(text, ch, value);
   }

   public static String trimIndent(String text) {
      return Indentation.trimIndent(text);
   }

   public static String replaceAfterChar(String text, char ch, String value, int mask, Object marker) {
      return StringFunctions.replaceAfterChar(text, ch, value, mask, marker);
   }

   public static Integer toIntOrNull(String text) {
      // The boxed return type allows a null result, which callers must check before unboxing to
      // int.
      return NumberParsing.toIntOrNull(text);
   }

   public static String replaceAfterString(String text, String other, String value, int mask, Object marker) {
      return StringFunctions.replaceAfterString(text, other, value, mask, marker);
   }

   public static Long toLongOrNull(String text) {
      // Like toIntOrNull, this may return null, so unboxing without a check can throw.
      return NumberParsing.toLongOrNull(text);
   }

   public static String replaceBeforeChar(String text, char ch, String value, int mask, Object marker) {
      return StringFunctions.replaceBeforeChar(text, ch, value, mask, marker);
   }

   public static String replaceBeforeString(String text, String other, String value, int mask, Object marker) {
      return StringFunctions.replaceBeforeString(text, other, value, mask, marker);
   }

   public static boolean endsWith$default(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
      // The prefix, suffix, equality, blank and ignore-case helpers all go to StringMatching
      // rather than StringFunctions.
      return StringMatching.endsWith$default(text, suffix, ignoreCase, mask, marker);
   }

   public static boolean stringsEqual(String first, String second, boolean ignoreCase) {
      return StringMatching.stringsEqual(first, second, ignoreCase);
   }

   public static String replaceIgnoreCase(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
      return StringMatching.replaceIgnoreCase(text, oldValue, newValue, ignoreCase, mask, marker);
   }

   public static String replaceBeforeLast(String text, String other, String value, int mask, Object marker) {
      return StringFunctions.replaceBeforeLast(text, other, value, mask, marker);
   }

   public static boolean isBlank(CharSequence text) {
      return StringMatching.isBlank(text);
   }

   public static CharSequence trimStart(CharSequence text) {
      return StringFunctions.trimStart(text);
   }

   public static String replaceCharIgnoreCase(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
      return StringMatching.replaceCharIgnoreCase(text, oldChar, newChar, ignoreCase, mask, marker);
   }

   public static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
      return StringMatching.startsWith$default(text, prefix, ignoreCase, mask, marker);
   }

   public static boolean contains$default(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
      // Although this is a match test, it is routed to StringFunctions and not StringMatching.
      return StringFunctions.contains$default(text, other, ignoreCase, mask, marker);
   }
}
