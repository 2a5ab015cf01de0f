package com.path.common.util.commons;

/**
 * Generic encoder; failures surface as EncoderException.
 */
public interface Encoder {
    Object encode(Object source) throws EncoderException;
}
