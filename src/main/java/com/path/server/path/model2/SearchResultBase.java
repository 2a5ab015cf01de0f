/*
 * Holds the stored form of a search result: the keyword-and-feed key, the ids of its search terms
 * and a creation date, with plain accessors. updateNotNull merges another SearchResult into this
 * one field by field, keeping the current value wherever the other has null.
 */
package com.path.server.path.model2;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public abstract class SearchResultBase implements SupportsUpdateNotNull<SearchResult>, ValidateIncoming, Serializable {
    public String keywordAndFeed;
    public List<Long> searchTermIds;
    public Date created;

    public SearchResultBase() {
    }

    public SearchResultBase(String keywordAndFeed) {
        this.keywordAndFeed = keywordAndFeed;
    }

    public SearchResultBase(String keywordAndFeed, List<Long> termIds, Date created) {
        this.keywordAndFeed = keywordAndFeed;
        searchTermIds = termIds;
        this.created = created;
    }


    /**
     * Returns at once when given itself. The id list and date are assigned by reference, not
     * copied, so later changes made through another show up here; a null another throws
     * NullPointerException.
     */
    @Override
    public void updateNotNull(SearchResult another) {
        if (this == another) return;
        if (another.keywordAndFeed != null) {
            keywordAndFeed = another.keywordAndFeed;
        }
        if (another.searchTermIds != null) {
            searchTermIds = another.searchTermIds;
        }
        if (another.created != null) {
            created = another.created;
        }
    }

    /**
     * Empty by default; subclasses can override it.
     */
    public void onBeforeSave() {

    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getKeywordAndFeed() {
        return keywordAndFeed;
    }

    public void setKeywordAndFeed(String keywordAndFeed) {
        this.keywordAndFeed = keywordAndFeed;
    }

    public List<Long> getSearchTermIds() {
        return searchTermIds;
    }

    public void setSearchTermIds(List<Long> searchTermIds) {
        this.searchTermIds = searchTermIds;
    }
}
