package com.path.internaluri.providers.moments;

import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriRewrite;

/**
 * Rewrites the bare moment link (as activities and notifications carry it) to the moment uri
 * without the keyboard.
 */
@UriRewrite(pattern = "path://moments/([\\w\\d-]+)/?", replacement = "path://moments/$1/keyboard/false")
public interface MomentURLConverter extends InternalUriProvider {
}
