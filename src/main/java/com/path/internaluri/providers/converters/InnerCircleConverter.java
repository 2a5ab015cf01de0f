package com.path.internaluri.providers.converters;

import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriRewrite;

/**
 * Rewrites the inner circle link sent by e-mail to the inner circle tutorial, entered from e-mail.
 */
@UriRewrite(pattern = "path://inner_circle/?", replacement = "path://ic_tutorial/EMAIL")
public interface InnerCircleConverter extends InternalUriProvider {
}
