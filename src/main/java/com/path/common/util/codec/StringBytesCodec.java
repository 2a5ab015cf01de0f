package com.path.common.util.codec;

import java.nio.charset.Charset;

/**
 * The UTF-8 bytes of a string.
 */
public class StringBytesCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] toBytes(String text) {
        return text.getBytes(UTF_8);
    }
}
