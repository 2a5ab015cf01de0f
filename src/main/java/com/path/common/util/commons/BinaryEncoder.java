/*
 * Encoder that works directly on byte arrays.
 */
package com.path.common.util.commons;

public interface BinaryEncoder extends Encoder {
    byte[] encode(byte[] source);
}
