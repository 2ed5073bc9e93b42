/*
 * Reads an InputStream to its end and returns the text, decoded with a charset name chosen at
 * construction or UTF-8 by default.
 */
package net.norbevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringResponseParser implements ResponseParser<String> {
  private static final String DEFAULT_CHARSET_NAME = "UTF-8";

  private final String charsetName;

  public StringResponseParser() {
    this(DEFAULT_CHARSET_NAME);
  }

  public StringResponseParser(String charsetName) {
    this.charsetName = charsetName;
  }

  @Override
  public String parse(InputStream stream) throws IOException {
    StringBuilder builder = new StringBuilder();
    BufferedReader reader = null;
    try {
      // An unsupported charset name fails here with an IOException, before reader is assigned.
      reader = new BufferedReader(new InputStreamReader(stream, charsetName));
      String line;
      // Lines are joined without their line breaks.
      while ((line = reader.readLine()) != null) {
        builder.append(line);
      }
    } finally {
      // Closing the BufferedReader also closes the wrapped reader and the caller's stream, whether
      // reading succeeded or threw.
      if (reader != null) {
        reader.close();
      }
    }
    return builder.toString();
  }
}
