package com.path.util.commons;

/**
 * Byte-array form of Decoder, so callers need no casts.
 */
public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] data) throws DecoderException;
}
