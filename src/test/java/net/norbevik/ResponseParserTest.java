/*
 * StringResponseParser joins a stream's lines into one text; JsonResponseParser reads a JSON
 * object from it and turns malformed JSON into an IOException.
 */
package net.norbevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class ResponseParserTest {
    private static InputStream stream(String text) {
        // The text is encoded as UTF-8, so "–" and "ü" below come back intact only if the parser
        // decodes UTF-8.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsTextAndJson() throws Exception {
        // Line breaks are dropped rather than replaced by a space, so "first line" and "second
        // line" run together.
        assertEquals("first linesecond line – ü", new StringResponseParser().parse(stream("first line\nsecond line – ü\n")));
        // The newline inside the object disappears when the lines are joined, and the JSON still
        // parses.
        JSONObject json = new JsonResponseParser().parse(stream("{\"idx\": 7,\n \"name\": \"bob\"}"));
        assertEquals(7, json.getInt("idx"));
        assertEquals("bob", json.getString("name"));
    }

    @Test
    public void malformedJsonIsAnIOException() {
        assertThrows(IOException.class, () -> new JsonResponseParser().parse(stream("{\"idx\": ")));
        // "[1, 2]" is valid JSON but not an object, and it also fails as an IOException.
        assertThrows(IOException.class, () -> new JsonResponseParser().parse(stream("[1, 2]")));
    }
}
