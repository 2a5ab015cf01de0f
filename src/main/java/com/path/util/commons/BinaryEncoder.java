package com.path.util.commons;

/**
 * Byte-array form of Encoder, so callers need no casts.
 */
public interface BinaryEncoder extends Encoder {
    byte[] encode(byte[] data);
}
