/*
 * Kinds of search result, read from a section's "item_type" JSON value.
 */
package com.path.server.path.model2;

public enum ExploreSearchType {
    all,
    user,
    hashtag,
    place,
    moment,
    banner,
    pathtv
}
