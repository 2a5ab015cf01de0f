package com.path.views.search;

/**
 * The feed search view's listener, under the name the search helpers implement it by.
 */
public interface SearchQueryCallback extends FeedSearchListener {
}
