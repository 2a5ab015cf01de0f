/*
 * Generic encoding contract over untyped objects, failing with EncoderException.
 */
package com.path.common.util.commons;

import org.apache.commons.codec.EncoderException;

public interface Encoder {
    Object encode(Object source) throws EncoderException;
}
