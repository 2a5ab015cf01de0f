package com.path.frida;

/**
 * A request for an image by url, cached under the given key.
 */
public class ResourceRequest implements BaseRgbBitampCache.BitmapRequest {
    private final String url;
    private final String key;

    public ResourceRequest(String url, String key) {
        this.url = url;
        this.key = key;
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
