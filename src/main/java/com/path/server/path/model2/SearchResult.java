/*
 * Stores a search result as a key built from a keyword and a feed, plus an ordered list of search
 * term ids, and turns those ids into SearchTerm objects on demand. Setting terms stores them and
 * rebuilds the id list from them. Reading terms loads them by id the first time and keeps the
 * loaded list. isValid checks that every stored id resolved to a term.
 */
package com.path.server.path.model2;

import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.model.SearchTermModel;

import java.util.Date;
import java.util.List;

public class SearchResult extends SearchResultBase {

    private List<SearchTerm> searchTerms;

    /**
     * Joins keyword and feed with a dash; a null feed leaves the trailing dash, so ("cats", null)
     * gives "cats-" and ("cats", "f1") gives "cats-f1". toStringAndRelease hands the pooled
     * builder back to its pool.
     */
    public static String createKeywordAndUserId(final String keyword, final String feed) {
        final PooledStringBuilder pooledStringBuilder = StringBuilderPool.getInstance().get();
        pooledStringBuilder.append(keyword).append("-");
        if (feed != null) {
            pooledStringBuilder.append(feed);
        }
        return pooledStringBuilder.toStringAndRelease();
    }

    public SearchResult(String keywordAndFeed) {
        super(keywordAndFeed);
    }

    public SearchResult(String keywordAndFeed, List<Long> termIds, Date created) {
        super(keywordAndFeed, termIds, created);
    }

    public SearchResult() {

    }

    public SearchResult(String keyword, String feed) {
        super(createKeywordAndUserId(keyword, feed));
    }

    @Override
    public boolean validate() {
        return true;
    }


    /**
     * Loads terms once from SearchTermModel when none are held and there is at least one id; with
     * no ids it returns null, and later calls reuse the loaded list.
     */
    public List<SearchTerm> getSearchTerms() {
        if (searchTerms == null && searchTermIds != null && searchTermIds.size() > 0) {
            searchTerms = SearchTermModel.getInstance().getByIds(searchTermIds);
        }
        return searchTerms;
    }

    /**
     * Validation runs first, so a term with a null termId throws before anything is stored; the
     * ids are then rebuilt to match the new list.
     */
    public void setSearchTerms(List<SearchTerm> searchTerms) {
        validateSearchTerms(searchTerms);
        this.searchTerms = searchTerms;
        fillIds();
    }

    /**
     * Clears the list and refills it in term order, so after a set the ids mirror searchTerms.
     */
    private void fillIds() {
        if (searchTermIds == null) {
            searchTermIds = Lists.newArrayList();
        }
        searchTermIds.clear();
        for (SearchTerm term : searchTerms) {
            searchTermIds.add(term.termId);
        }
    }

    /**
     * False when terms cannot load or fewer terms come back than there are ids, for example 3 ids
     * loading only 2 terms.
     */
    public boolean isValid() {
        return getSearchTerms() != null && searchTermIds != null && searchTermIds.size() == searchTerms.size();
    }

    protected void validateSearchTerms(List<SearchTerm> searchTerms) {
        for (SearchTerm term : searchTerms) {
            Preconditions.checkNotNull(term.termId);
        }
    }
}
