/*
 * Writes an uncompressed video file. The constructor builds one header line from the frame size
 * and rate and writes it, each writeFrame call then appends the inherited frame marker and the raw
 * frame bytes, and close flushes and closes the stream. Chroma, interlace and aspect are fixed to
 * "420", 'p' and 1:1, so only width, height and frame rate vary between files.
 */
package com.google.utils;

import com.google.libvpx.Rational;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Y4MWriter extends Y4MFormat {
  private FileOutputStream os;

  public Y4MWriter(File file, int width, int height, Rational fps)
      throws IOException {
    // The header is built before the file is opened, so an encoding failure here leaves no open
    // stream behind.
    createHeader(width, height, fps);

    os = new FileOutputStream(file);
    try {
      os.write(header);
    } catch (IOException e) {
      // Closing before rethrowing keeps a failed header write from leaking the file handle.
      try {
        os.close();
      } catch (IOException ignored) {
      }
      throw e;
    }
  }

  private void createHeader(int w, int h, Rational r) throws IOException {
    width = w;
    height = h;
    fps = r;
    par = new Rational(1, 1);
    chromaType = new ChromaType("420");
    interlace = new Interlaced('p');

    ByteArrayOutputStream header = new ByteArrayOutputStream();

    header.write(YUV4MPEG);
    header.write((byte)'2');
    header.write((byte)' ');
    header.write((byte)'W');
    // Each token is a letter followed by its value with a space before it, so a 640 by 480 stream
    // gives W640 and then H480.
    header.write(Integer.toString(width).getBytes("UTF8"));

    header.write((byte)' ');
    header.write((byte)'H');
    header.write(Integer.toString(height).getBytes("UTF8"));

    header.write((byte)' ');
    header.write((byte)'F');
    header.write(fps.toColonSeparatedString().getBytes("UTF8"));

    header.write((byte)' ');
    header.write((byte)'I');
    header.write((byte)interlace.getMode());

    header.write((byte)' ');
    header.write((byte)'C');
    header.write(chromaType.toString().getBytes("UTF8"));

    header.write((byte)' ');
    header.write((byte)'A');
    header.write(par.toColonSeparatedString().getBytes("UTF8"));

    header.write((byte)'\n');

    this.header = header.toByteArray();
  }

  public void writeFrame(byte[] frameData) throws IOException {
    os.write(FRAME_HEADER);
    os.write(frameData);
  }

  public void close() {
    try {
      os.flush();
      os.close();
    } catch (IOException e) {
      // Close failures are only printed to standard error, never thrown to the caller.
      System.err.println("Error closing " + os + " : " + e);
    }
  }
}
