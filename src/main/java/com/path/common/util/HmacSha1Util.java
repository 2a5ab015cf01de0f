/*
 * Computes HMAC-SHA1 over the UTF-8 bytes of a string using a caller-supplied key, and
 * Base64-encodes the result. The two HMAC methods share the same steps and differ only in which
 * Base64Codec encoding method they call. Each call builds its own key spec and Mac, so no state is
 * shared. hexEncodeUtf8 is separate: it hex-encodes a string's bytes as produced by
 * StringBytesCodec.
 */
package com.path.common.util;

import com.path.common.util.codec.Base16Codec;
import com.path.common.util.codec.Base64Codec;
import com.path.common.util.codec.StringBytesCodec;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Util {

    public static String hexEncodeUtf8(String inputString) {
        return new String(Base16Codec.encode(StringBytesCodec.toBytes(inputString)));
    }

    public static String hmacSha1Encoded(String input, byte[] key) throws UnsupportedEncodingException,
        InvalidKeyException, NoSuchAlgorithmException {

        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] encryptedBytes = mac.doFinal(input.getBytes("UTF-8"));
        return Base64Codec.encodeToString(encryptedBytes);
    }

    public static String hmacSha1EncodedAlt(String input, byte[] key) throws UnsupportedEncodingException,
        InvalidKeyException, NoSuchAlgorithmException {

        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] encryptedBytes = mac.doFinal(input.getBytes("UTF-8"));
        return Base64Codec.encodeToStringAlt(encryptedBytes);
    }
}
