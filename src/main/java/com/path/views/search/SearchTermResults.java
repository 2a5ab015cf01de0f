/*
 * Output of SearchTermsLoader: the terms chosen for each group and the featured terms, both
 * starting empty.
 */
package com.path.views.search;

import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.server.path.model2.SearchTerm;

import java.util.List;
import java.util.Map;

class SearchTermResults {
    final Map<FeedSearchTermsContainer.TermGroup, List<SearchTerm>> termsByGroup = Maps.newHashMap();
    final List<SearchTerm> featuredTerms = Lists.newArrayList();
}
