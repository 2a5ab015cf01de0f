package com.path.util.commons;

import java.io.UnsupportedEncodingException;

public class StringUtils {
    public static byte[] getIso88591Bytes(String data) {
        return getBytes(data, "ISO-8859-1");
    }

    public static byte[] getAsciiBytes(String data) {
        return getBytes(data, "US-ASCII");
    }

    public static byte[] getUtf16Bytes(String data) {
        // Java's "UTF-16" encoder writes a byte order mark, so output is two bytes longer than the
        // BE or LE forms.
        return getBytes(data, "UTF-16");
    }

    public static byte[] getUtf16BeBytes(String data) {
        return getBytes(data, "UTF-16BE");
    }

    public static byte[] getUtf16LeBytes(String data) {
        return getBytes(data, "UTF-16LE");
    }

    public static byte[] getUtf8Bytes(String data) {
        return getBytes(data, "UTF-8");
    }

    /**
     * Null input returns null. An unsupported charset becomes an unchecked IllegalStateException
     * instead of a checked exception.
     */
    public static byte[] getBytes(String data, String charset) {
        try {
            return data == null ? null : data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(charset, e);
        }
    }

    private static IllegalStateException encodingError(String charset, UnsupportedEncodingException e) {
        return new IllegalStateException(charset + ": " + e);
    }

    /**
     * Null input returns null; unsupported charsets throw IllegalStateException like getBytes.
     */
    public static String newString(byte[] data, String charset) {
        try {
            return data == null ? null : new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(charset, e);
        }
    }

    public static String getIso88591String(byte[] data) {
        return newString(data, "ISO-8859-1");
    }

    public static String getAsciiString(byte[] data) {
        return newString(data, "US-ASCII");
    }

    public static String getUtf16String(byte[] data) {
        // Decoding "UTF-16" follows a leading byte order mark and assumes big-endian without one.
        return newString(data, "UTF-16");
    }

    public static String getUtf16BeString(byte[] data) {
        return newString(data, "UTF-16BE");
    }

    public static String getUtf16LeString(byte[] data) {
        return newString(data, "UTF-16LE");
    }

    public static String getUtf8String(byte[] data) {
        return newString(data, "UTF-8");
    }
}
