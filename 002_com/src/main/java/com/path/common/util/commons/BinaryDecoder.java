package com.path.common.util.commons;

/**
 * Byte-array form of Decoder.
 */
public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] source) throws DecoderException;
}
