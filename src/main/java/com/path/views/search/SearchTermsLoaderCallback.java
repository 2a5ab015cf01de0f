/*
 * SearchTermsLoader calls onLoading from its constructor, then onLoaded with results, or null on
 * failure.
 */
package com.path.views.search;

interface SearchTermsLoaderCallback {
    void onLoaded(SearchTermResults results);
    void onLoading();
}
