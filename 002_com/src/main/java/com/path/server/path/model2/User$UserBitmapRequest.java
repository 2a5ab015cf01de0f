package com.path.server.path.model2;

import com.path.common.util.HmacSha1Util;
import com.path.frida.BaseRgbBitampCache$BitmapRequest;

class User$UserBitmapRequest implements BaseRgbBitampCache$BitmapRequest {
    private final String url;
    private final String key;

    /**
     * The URL and key are fixed at construction. isValid detects when the user's photo URL has
     * moved away from them.
     */
    User$UserBitmapRequest(User user) {
        url = user.getPhotoUrl();
        // The cache key is derived from the URL, so the same URL always maps to the same entry.
        key = HmacSha1Util.hexEncodeUtf8(url);
    }

    final boolean isValid(User other) {
        return url.equals(other.getPhotoUrl());
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
