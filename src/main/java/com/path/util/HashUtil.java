/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.path.util;

import com.path.util.commons.DigestUtils;
import com.path.util.commons.Hex;

public class HashUtil {
    public static String md5(String api) {
        return new String(Hex.encodeHex(DigestUtils.md5(api)));
    }
}
