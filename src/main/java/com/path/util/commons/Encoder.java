package com.path.util.commons;

/**
 * Generic object-to-object encoding; the typed subinterfaces, like BinaryEncoder, narrow it to
 * byte arrays.
 */
public interface Encoder {
    /**
     * Encodes an "Object" and returns the encoded content as an Object. The Objects here may just be
     * <code>byte[]</code> or <code>String</code>s depending on the implementation used.
     *
     * @param source An object to encode
     *
     * @return An "encoded" Object
     *
     * @throws EncoderException An encoder Exception is thrown if the encoder experiences a failure
     * condition during the encoding process.
     */
    Object encode(Object source) throws EncoderException;
}
