package com.path.common.util;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.binary.Hex;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple helper for hashing related operations
 */
public class HashUtil {

    /**
     * Calculates MD5 hash of given String in a String format
     * @param s the String whose MD5 hash will be calculated
     * @return String MD5 hash of given String
     */
    public static String md5(String s) {
        // Hex output is 32 lowercase characters for the 16-byte MD5 digest.
        return new String(Hex.encodeHex(DigestUtils.md5(s)));
    }    
    
    /**
     * Calculates URL safe HMAC SHA1 with Base64 encoding
     * @param s the String whose HMAC SHA1 will be calculated
     * @param secretKey the secretKey that will be used to calculate HMAC SHA1
     * @return created url safe Base64 encoded string
     */
    public static String hmacSha1Base64UrlSafe(String s, byte[] secretKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // The key bytes are used as given; the message is encoded as UTF-8 before signing.
        SecretKeySpec key = new SecretKeySpec(secretKey, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        // URL-safe form uses '-' and '_' instead of '+' and '/' and has no '=' padding; the
        // 20-byte digest gives 27 characters.
        return Base64.encodeBase64URLSafeString(mac.doFinal(s.getBytes("UTF-8")));
    }

    /**
     * Calculates HMAC SHA1 with Base64 encoding
     * @param s the String whose HMAC SHA1 will be calculated
     * @param secretKey the secretKey that will be used to calculate HMAC SHA1
     * @return created Base64 encoded string
     */
    public static String hmacSha1Base64(String s, byte[] secretKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec key = new SecretKeySpec(secretKey, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        // Standard Base64 of the 20-byte digest gives 28 characters ending in '='.
        return Base64.encodeBase64String(mac.doFinal(s.getBytes("UTF-8")));
    }

}
