package com.path.internaluri.providers.talk.converters;

import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriRewrite;

/**
 * Rewrites any compose uri with at least one trailing character to the chooser screen; the
 * captured group is not carried over.
 */
@UriRewrite(pattern="path://compose/(.+)", replacement="path://app/chooser")
public interface ComposeUriConverter extends InternalUriProvider {
}
