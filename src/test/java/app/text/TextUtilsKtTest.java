/*
 * TextUtilsKt's forwarders give Kotlin's string results, with a set mask bit standing for the
 * parameter's default.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import org.junit.Test;

public class TextUtilsKtTest {
    @Test
    public void searchAndSplitApplyMaskDefaults() {
        // With mask 0 the start index 4 is used, and from 'o' onward there is no 'l', so the
        // result is -1.
        assertEquals(-1, TextUtilsKt.indexOfChar$default("Hello", 'l', 4, false, 0, null));
        // Mask 2 sets the start index back to its default of 0, so the first 'l', at index 2, is
        // found.
        assertEquals(2, TextUtilsKt.indexOfChar$default("Hello", 'l', 4, false, 2, null));
        // Ignoring case, "x" first matches the "X" at index 1.
        assertEquals(1, TextUtilsKt.indexOfString$default("aXbx", "x", 0, true, 0, null));
        // Mask 4 resets ignoreCase to false, so only the lower-case "x" at index 3 matches.
        assertEquals(3, TextUtilsKt.indexOfString$default("aXbx", "x", 0, true, 4, null));
        // Searching backward from index 1, the last "ab" that starts at or before it is at 0.
        assertEquals(0, TextUtilsKt.lastIndexOfString$default("abab", "ab", 1, false, 0, null));
        // Mask 2 drops the start index 1, so the backward search starts from the end and finds the
        // "ab" at 2.
        assertEquals(2, TextUtilsKt.lastIndexOfString$default("abab", "ab", 1, false, 2, null));
        // A limit of 2 stops after one split and leaves the rest, "b,c", whole.
        assertEquals(Arrays.asList("a", "b,c"), TextUtilsKt.split$default("a,b,c", new String[]{","}, false, 2, 0, null));
        // Mask 4 resets the limit to its default, so every comma splits.
        assertEquals(Arrays.asList("a", "b", "c"), TextUtilsKt.split$default("a,b,c", new String[]{","}, false, 2, 4, null));
        // Ignoring case, the delimiter "x" also splits on "X".
        assertEquals(Arrays.asList("a", "b"), TextUtilsKt.split$default("aXb", new String[]{"x"}, true, 0, 0, null));
        assertTrue(TextUtilsKt.contains$default("Hello", "ELL", true, 0, null));
        // Mask 2 turns ignoreCase off, and "ELL" does not occur in "Hello" in that case.
        assertFalse(TextUtilsKt.contains$default("Hello", "ELL", true, 2, null));
    }

    @Test
    public void matchingAndReplacing() {
        assertTrue(TextUtilsKt.endsWith$default("File.TXT", ".txt", true, 0, null));
        assertFalse(TextUtilsKt.endsWith$default("File.TXT", ".txt", true, 2, null));
        assertTrue(TextUtilsKt.startsWith$default("Hello", "he", true, 0, null));
        assertFalse(TextUtilsKt.startsWith$default("Hello", "he", true, 2, null));
        assertTrue(TextUtilsKt.stringsEqual("A", "a", true));
        assertFalse(TextUtilsKt.stringsEqual("A", "a", false));
        // Ignoring case, both "A" and "a" match "a"; with mask 4 on the next line ignoreCase is
        // off, so only the lower-case "a" is replaced.
        assertEquals("bb", TextUtilsKt.replaceIgnoreCase("Aa", "a", "b", true, 0, null));
        assertEquals("Ab", TextUtilsKt.replaceIgnoreCase("Aa", "a", "b", true, 4, null));
        assertEquals("bb", TextUtilsKt.replaceCharIgnoreCase("Aa", 'a', 'b', true, 0, null));
        assertEquals("Ab", TextUtilsKt.replaceCharIgnoreCase("Aa", 'a', 'b', true, 4, null));
        assertTrue(TextUtilsKt.isBlank(" \t"));
        // Only the leading whitespace goes; the trailing space stays.
        assertEquals("x ", TextUtilsKt.trimStart("  x ").toString());
        assertEquals("a+b+c", TextUtilsKt.replaceChar$default("a-b-c", '-', "+", 0, null));
        assertEquals("ayby", TextUtilsKt.replaceString$default("aXbX", "X", "y", 0, null));
        // Only the first '-' is replaced.
        assertEquals("a+b-c", TextUtilsKt.replaceFirstChar("a-b-c", '-', "+"));
        assertEquals("key=new", TextUtilsKt.replaceAfterChar("key=old", '=', "new", 0, null));
        // With no '=' in the text nothing is replaced, and the input comes back.
        assertEquals("key", TextUtilsKt.replaceAfterChar("key", '=', "new", 0, null));
        // Everything after the first "::" is replaced, so "b::c" becomes "z".
        assertEquals("a::z", TextUtilsKt.replaceAfterString("a::b::c", "::", "z", 0, null));
        assertEquals("y=1", TextUtilsKt.replaceBeforeChar("x=1", '=', "y", 0, null));
        // Only the "a" before the first "::" is replaced; the next line uses the last "::", so
        // "a::b" is replaced there.
        assertEquals("z::b::c", TextUtilsKt.replaceBeforeString("a::b::c", "::", "z", 0, null));
        assertEquals("z::c", TextUtilsKt.replaceBeforeLast("a::b::c", "::", "z", 0, null));
    }

    @Test
    public void parsingIndentAndAppending() throws IOException {
        assertEquals(Integer.valueOf(42), TextUtilsKt.toIntOrNull("42"));
        assertNull(TextUtilsKt.toIntOrNull("4x"));
        // 9000000000 is larger than any int, so it parses only as a long.
        assertEquals(Long.valueOf(9000000000L), TextUtilsKt.toLongOrNull("9000000000"));
        // The empty string gives null, not 0.
        assertNull(TextUtilsKt.toLongOrNull(""));
        // The blank first and last lines are dropped and the smallest indent, two spaces, is
        // removed from every line, so "   b" keeps one space.
        assertEquals("a\n b", TextUtilsKt.trimIndent("\n  a\n   b\n"));
        StringBuilder out = new StringBuilder();
        // The transform wraps 5 as "<5>".
        TextUtilsKt.appendTo(out, 5, (Function1<Object, CharSequence>) o -> "<" + o + ">");
        // With a null transform a Char is appended as the character itself, and the Double in the
        // next line through its string form "1.5".
        TextUtilsKt.appendTo(out, 'c', null);
        TextUtilsKt.appendTo(out, 1.5, null);
        assertEquals("<5>c1.5", out.toString());
    }
}
