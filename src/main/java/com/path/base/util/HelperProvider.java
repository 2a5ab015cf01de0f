package com.path.base.util;

import com.path.internaluri.InternalUriProvider;

/**
 * An activity that owns an ActivityHelper and may open internal uris itself.
 */
public interface HelperProvider {
    <T extends ActivityHelper> T getHelper();

    /**
     * True when the activity opened the uri itself, so the helper does not navigate.
     */
    boolean canHandleUri(InternalUriProvider uri);
}
