package com.path.common.cache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Buffers input from an {@link InputStream} for reading lines.
 *
 * <p>This class is used for buffered reading of lines. For purposes of this class, a line ends
 * with "\n" or "\r\n". End of input is reported by throwing {@code EOFException}. Unterminated
 * line at end of input is invalid and will be ignored, the caller may use {@code
 * hasUnterminatedLine()} to detect it after catching the {@code EOFException}.
 */
class LineReader implements Closeable {
  private final InputStream in;
  final Charset charset;

  /*
   * Buffered data is stored in {@code buf}. As long as no exception occurs, 0 <= pos <= end
   * and the data in the range [pos, end) is buffered for reading. At end of input, if there is
   * an unterminated line, we set end == -1, otherwise end == pos. If the underlying
   * {@code InputStream} throws an {@code IOException}, end may remain as either pos or -1.
   */
  private byte[] buf;
  private int pos;
  private int end;

  /**
   * Constructs a new {@code LineReader} with the specified capacity and character set.
   *
   * @param in the input stream from which to read characters
   * @param capacity the capacity of the intermediate buffer used for reading
   * @param charset the charset used to decode bytes
   * @throws NullPointerException if {@code in} or {@code charset} is null
   * @throws IllegalArgumentException if {@code capacity} is negative
   *    or the specified charset is not supported
   */
  public LineReader(InputStream in, int capacity, Charset charset) {
    // Both checks run before anything is assigned, so a rejected reader holds no stream.
    if (in == null || charset == null) {
      throw new NullPointerException();
    }
    if (capacity < 0) {
      throw new IllegalArgumentException("capacity <= 0");
    }
    // Only DiskLruCache.CHARSET is accepted. Lines are split on raw '\n' and '\r' bytes before
    // decoding, so the charset must keep those as single bytes.
    if (!(charset.equals(DiskLruCache.CHARSET))) {
        throw new IllegalArgumentException("Unsupported encoding");
    }

    this.in = in;
    this.charset = charset;
    buf = new byte[capacity];
  }

  /**
   * Constructs a new {@code LineReader} with the default capacity.
   *
   * @param in the input stream from which to read characters
   * @param charset the charset used to decode bytes
   * @throws NullPointerException if {@code in} or {@code charset} is null
   * @throws IllegalArgumentException if the specified charset is not supported
   */
  public LineReader(InputStream in, Charset charset) {
    // Uses an 8192-byte buffer.
    this(in, 8192, charset);
  }

  /**
   * Closes the reader by closing the underlying {@code InputStream} and
   * marking this reader as closed.
   *
   * @throws IOException for errors when closing the underlying {@code InputStream}.
   */
  @Override public void close() throws IOException {
    // Locks on the stream, the same monitor readLine uses, so close cannot clear buf in the middle
    // of a read. A null buf marks the reader as closed, and a second close does nothing.
    synchronized (in) {
      if (buf != null) {
        buf = null;
        in.close();
      }
    }
  }

  /**
   * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
   * this end of line marker is not included in the result.
   *
   * @return the next line from the input.
   * @throws IOException for underlying {@code InputStream} errors.
   * @throws EOFException for the end of source stream.
   */
  public String readLine() throws IOException {
    synchronized (in) {
      // Read more data if we are at the end of the buffered data.
      // Though it's an error to read after an exception, we will let {@code fillBuffer()}
      // throw again if that happens; thus we need to handle end == -1 as well as end == pos.
      if (buf == null) {
        throw new IOException("LineReader is closed");
      }
      // The >= test also covers end == -1, which a failed earlier read leaves behind.
      if (pos >= end) {
        fillBuffer();
      }
      // Try to find LF in the buffered data and return the line if successful.
      for (int i = pos; i != end; ++i) {
        if (buf[i] == '\n') {
          // A '\r' is stripped only when it sits in the same buffer fill as the '\n'. For example,
          // bytes "ab\r\n" give "ab".
          int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
          String res = new String(buf, pos, lineEnd - pos, charset.name());
          pos = i + 1;
          return res;
        }
      }

      // Let's anticipate up to 80 characters on top of those already read.
      LineBuffer out = new LineBuffer(this, (end - pos) + 80);

      while (true) {
        out.write(buf, pos, end - pos);
        // Mark unterminated line in case fillBuffer throws EOFException or IOException.
        end = -1;
        // At end of input this throws EOFException, so a line with no terminator is never
        // returned. end stays -1 for hasUnterminatedLine.
        fillBuffer();
        // Try to find LF in the buffered data and return the line if successful.
        for (int i = pos; i != end; ++i) {
          if (buf[i] == '\n') {
            // When '\n' is the first byte of the new fill, nothing is left to copy. A '\r' that
            // ended the previous fill is dropped by LineBuffer.toString.
            if (i != pos) {
              out.write(buf, pos, i - pos);
            }
            pos = i + 1;
            return out.toString();
          }
        }
      }
    }
  }

  /**
   * True only after readLine reached end of input partway through a line.
   */
  public boolean hasUnterminatedLine() {
    return end == -1;
  }

  /**
   * Refills from index 0 and overwrites the bytes already consumed. A read may return fewer than
   * buf.length bytes.
   */
  private void fillBuffer() throws IOException {
    int result = in.read(buf, 0, buf.length);
    if (result == -1) {
      throw new EOFException();
    }
    pos = 0;
    end = result;
  }
}
