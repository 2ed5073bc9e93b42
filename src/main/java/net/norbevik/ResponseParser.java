/*
 * Turns a response InputStream into a value of type T.
 */
package net.norbevik;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseParser<T> {
  T parse(InputStream stream) throws IOException;
}
