package com.path.common.cache;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Collects the bytes of a line that spans several buffer fills; a trailing
 * '\r' is dropped when the line is turned into a string.
 */
class LineBuffer extends ByteArrayOutputStream {
  final LineReader reader;

  LineBuffer(LineReader reader, int expectedLength) {
    super(expectedLength);
    this.reader = reader;
  }

  @Override
  public String toString() {
    int length = count;
    // A '\r' that ended one buffer fill arrives here before its '\n', so it is removed during
    // conversion. For example, "ab\r" gives "ab".
    if (length > 0 && buf[length - 1] == '\r') {
      length--;
    }
    try {
      return new String(buf, 0, length, reader.charset.name());
    } catch (UnsupportedEncodingException e) {
      // The name comes from a Charset object, so the runtime supports it.
      throw new AssertionError(e);
    }
  }
}
