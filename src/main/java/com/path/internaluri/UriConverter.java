/*
 * Holds one rewrite rule, filled from UriRewrite and applied by InternalUri.parse.
 */
package com.path.internaluri;

import java.util.regex.Pattern;

class UriConverter {
    Pattern pattern;
    String replacement;
}
