/*
 * Computes a keyed HMAC-SHA256 of a string after lowercasing it, and returns the digest as Base16
 * or Base64 text. The static initializer builds the key only when a security provider lists
 * HmacSHA256; if it is not listed or anything throws, secretKey stays null and isAvailable reports
 * false. Each hash call creates and initializes its own Mac instance, and any failure reaches
 * callers as a HashException.
 */
package com.path.common.util;

import com.path.common.exceptions.HashException;
import com.path.common.util.codec.Base16Codec;
import com.path.common.util.codec.Base64Codec;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ContactHasher {

    public static enum EncodeBase {
        BASE16, BASE64
    }

    private static final String secretKeyString = "YOUR_CONTACT_HASH_KEY";
    public static final SecretKeySpec secretKey;

    static {
        // Stays null unless the loop finds a matching algorithm, so secretKey is assigned exactly
        // once, after the try block, whatever happened inside it.
        SecretKeySpec sk = null;
        try {
            Set<String> algorithms = Security.getAlgorithms("Mac");
            for (String a : algorithms) {
                // Provider algorithm names are compared ignoring case, so any capitalisation of
                // the name matches.
                if ("HmacSHA256".equalsIgnoreCase(a)) {
                    sk = new SecretKeySpec(secretKeyString.getBytes("UTF-8"), "HmacSHA256");
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.error(e, "Unable to initialize contact hasher");
        }
        secretKey = sk;
    }

    public static boolean isAvailable() {
        return secretKey != null;
    }

    private static byte[] hmacSha256(String msg) throws NoSuchAlgorithmException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            // Input is lowercased with the root locale, so the hash does not vary with the device
            // locale.
            return mac.doFinal(msg.toLowerCase(Locale.ROOT).getBytes("UTF-8"));
        } catch (Throwable t) {
            // Every Throwable, including failures from key setup or encoding, is narrowed to this
            // one checked type, which the public methods turn into HashException.
            throw new NoSuchAlgorithmException(t);
        }
    }

    public static String hashToBase64(String msg) throws HashException {
        try {
            return encode(hmacSha256(msg), EncodeBase.BASE64);
        } catch (NoSuchAlgorithmException e) {
            throw new HashException(e);
        }
    }

    public static String hashToBase16(String msg) throws HashException {
        try {
            return encode(hmacSha256(msg), EncodeBase.BASE16);
        } catch (NoSuchAlgorithmException e) {
            throw new HashException(e);
        }
    }

    private static String encode(byte[] data, EncodeBase enc) {
        // Any value other than BASE16 falls through to Base64.
        if (enc == EncodeBase.BASE16) {
            return new String(Base16Codec.encode(data));
        }
        return new String(Base64Codec.encode(data));
    }

}
