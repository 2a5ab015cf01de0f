package com.path.util.commons;

/**
 * Generic object-to-object counterpart of Encoder; failures are reported as DecoderException.
 */
public interface Decoder {
    Object decode(Object data) throws DecoderException;
}
