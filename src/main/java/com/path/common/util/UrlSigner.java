package com.path.common.util;

/**
 * Signs a url's path and query with a key, as map image servers check them: the HMAC-SHA1 of the
 * text in URL-safe Base64.
 */
public class UrlSigner {

    public static String sign(String pathAndQuery, byte[] key) throws Exception {
        return HmacSha1Util.hmacSha1Encoded(pathAndQuery, key).replace('+', '-').replace('/', '_');
    }
}
