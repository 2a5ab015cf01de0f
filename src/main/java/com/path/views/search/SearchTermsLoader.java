/*
 * Task that picks which search terms to show. Constructing it calls the callback's onLoading at
 * once; call() builds the results, which onSuccess hands to onLoaded, while onFailure sends
 * onLoaded a null. Each group keeps all its terms when they fit its span, or else a random
 * span-sized subset, and up to three featured terms come from randomly chosen types.
 */
package com.path.views.search;

import android.app.Activity;

import com.path.base.task.UserFragmentTask;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.SearchTerm;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SearchTermsLoader extends UserFragmentTask {
    private final Map<FeedSearchTermsContainer.TermGroup, List<SearchTerm>> termsByGroup;
    private final Map<Integer, List<SearchTerm>> termsByType;
    private final SearchTermsLoaderCallback callback;

    public SearchTermsLoader(Activity activity, Map<FeedSearchTermsContainer.TermGroup, List<SearchTerm>> termsByGroup, Map<Integer, List<SearchTerm>> termsByType, SearchTermsLoaderCallback callback) {
        super(activity);
        this.termsByGroup = termsByGroup;
        this.termsByType = termsByType;
        this.callback = callback;
        callback.onLoading();
    }

    @Override
    protected void onFailure(Throwable e) {
        // A null result tells the callback that loading failed.
        callback.onLoaded(null);
    }

    @Override
    protected void onSuccess(Object results) {
        deliver((SearchTermResults) results);
    }

    protected void deliver(SearchTermResults results) {
        callback.onLoaded(results);
    }

    @Override
    public Object call() {
        return buildResults();
    }

    public SearchTermResults buildResults() {
        SearchTermResults results = new SearchTermResults();
        // With no groups the result is returned empty, so featured terms are skipped even when
        // termsByType has entries.
        if (termsByGroup.size() <= 0) {
            return results;
        }
        // Groups with more terms than their span get a random subset of span terms.
        for (FeedSearchTermsContainer.TermGroup termGroup : termsByGroup.keySet()) {
            // This local hides the field of the same name; the field is reached through this.
            List<SearchTerm> termsByGroup = this.termsByGroup.get(termGroup);
            if (termsByGroup.size() <= termGroup.getSpan()) {
                // The same list object is stored, not a copy.
                results.termsByGroup.put(termGroup, termsByGroup);
            } else {
                List<Integer> indices = Lists.newArrayList();
                for (int index = 0; index < termsByGroup.size(); index++) {
                    indices.add(index);
                }
                // Example: span 4 and six terms shuffle indices 0 to 5, and the first four
                // shuffled indices pick the terms, in that order.
                Collections.shuffle(indices);
                int span = termGroup.getSpan();
                List<SearchTerm> shuffledTermList = Lists.newArrayList();
                for (int i = 0; i < span; i++) {
                    shuffledTermList.add(termsByGroup.get(indices.get(i)));
                }
                results.termsByGroup.put(termGroup, shuffledTermList);
            }
        }
        // Feature one random term from each of up to three randomly chosen types.
        List<Integer> countIds = Lists.newArrayList();
        Iterator<Integer> keys = termsByType.keySet().iterator();
        while (keys.hasNext()) {
            countIds.add(keys.next());
        }
        Collections.shuffle(countIds);
        // Five types give three featured terms; two types give two.
        int numberToShow = termsByType.size() > 3 ? 3 : termsByType.size();
        for (int index = 0; index < numberToShow; index++) {
            // Each featured term is a random element of its type's list.
            results.featuredTerms.add(termsByType.get(countIds.get(index)).get((int) (termsByType.get(countIds.get(index)).size() * Math.random())));
        }
        return results;
    }
}
