package com.path.internaluri.providers.converters;

import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriRewrite;

/**
 * Rewrites the bare users uri to the friends drawer.
 */
@UriRewrite(pattern="path://users", replacement="path://app/friends_drawer")
public interface UsersUriConverter extends InternalUriProvider {
}
