/*
 * Reads the whole stream as UTF-8 text via StringResponseParser and builds a JSONObject from it,
 * so the body must be one JSON object.
 */
package net.norbevik;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser implements ResponseParser<JSONObject> {
  private final StringResponseParser stringResponseParser = new StringResponseParser();

  @Override
  public JSONObject parse(InputStream stream) throws IOException {
    try {
      return new JSONObject(stringResponseParser.parse(stream));
    } catch (JSONException exception) {
      // Malformed JSON surfaces as the single IOException that ResponseParser declares, the same
      // type as a read failure.
      throw new IOException(exception);
    }
  }
}
