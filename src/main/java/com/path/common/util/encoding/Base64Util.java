package com.path.common.util.encoding;

import android.util.Base64;

/**
 * Base64 in the URL-safe alphabet ('-' and '_'), as url-signing keys are given.
 */
public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.URL_SAFE);
    }
}
