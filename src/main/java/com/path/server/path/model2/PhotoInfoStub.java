package com.path.server.path.model2;

/**
 * A PhotoInfo with no images: every URL getter returns null, so callers must handle a null URL.
 */
public class PhotoInfoStub extends PhotoInfo {

    @Override
    public String getSmallUrl() {
        return null;
    }

    @Override
    public String getMediumUrl() {
        return null;
    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public String getSmallThumbUrl() {
        return null;
    }

    @Override
    public String getMediumThumbUrl() {
        return null;
    }
}
