package com.path.internaluri.providers.converters;

import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriRewrite;

/**
 * Rewrites the bare promote link to the promote popover opened from a url.
 */
@UriRewrite(pattern = "path://promote_my_path/?", replacement = "path://promote_my_path/URL")
public interface PromoteMyPathURLSourceConverter extends InternalUriProvider {
}
