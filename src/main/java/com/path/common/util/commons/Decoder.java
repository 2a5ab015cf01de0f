/*
 * Generic decoding contract over untyped objects, failing with DecoderException.
 */
package com.path.common.util.commons;

import org.apache.commons.codec.DecoderException;

public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
