package com.path.internaluri.providers.talk.converters;

import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriRewrite;

/**
 * Rewrites the bare places uri to the in-app places screen.
 */
@UriRewrite(pattern="path://places", replacement="path://app/places")
public interface PlacesUriConverter extends InternalUriProvider {
}
