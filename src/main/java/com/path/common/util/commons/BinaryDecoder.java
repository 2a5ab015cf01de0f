/*
 * Decoder that works directly on byte arrays.
 */
package com.path.common.util.commons;

import org.apache.commons.codec.DecoderException;

public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] source) throws DecoderException;
}
