package com.path.common.util.commons;

/**
 * Generic decoder; failures surface as DecoderException.
 */
public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
