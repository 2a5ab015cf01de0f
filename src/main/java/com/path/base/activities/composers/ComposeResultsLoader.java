/*
 * Connects a BaseSearchAndComposeFragment to the shared text search helper: the helper's query
 * hooks call the fragment's search and merge methods, and each shown result list replaces the
 * adapter of the fragment's list. Results of the empty query are kept as recommendations, which
 * are shown again when search is cleared. Both lists are saved to a Bundle as item ids and
 * reloaded through the fragment's loadByIds.
 */
package com.path.base.activities.composers;

import android.os.Bundle;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.tasks.TextViewSearchHelper;
import com.path.common.util.guava.Lists;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class ComposeResultsLoader extends TextViewSearchHelper<List> {
    final BaseSearchAndComposeFragment fragment;

    private boolean loading;

    public ComposeResultsLoader(BaseSearchAndComposeFragment fragment) {
        super(fragment.handler, fragment.focusOffView, fragment.searchField, fragment.searchIconView, fragment.searchSpinner, fragment.cancelView);
        this.fragment = fragment;
    }

    @Override
    protected List fetchResults(BaseWebServiceClient client, String query) {
        // A blank query, such as "" or "  ", returns null without calling the fragment.
        if (StringUtils.isBlank(query)) {
            return null;
        }
        return fragment.searchLocal(query);
    }

    @Override
    protected List mergeResults(List localResults, List remoteResults) {
        return fragment.mergeResults(localResults, remoteResults);
    }

    @Override
    protected List localSearch(String query) {
        // A null query is searched as "", so the fragment always gets a string; only non-empty
        // queries are counted under media_list/result.
        if (query == null) {
            query = "";
        }
        List results = fragment.searchRemote(query);
        if (StringUtils.isNotEmpty(query)) {
            App.coordinator.trackCount("media_list", "result");
        }
        return results;
    }

    @Override
    protected void setLoading(boolean loading) {
        this.loading = loading;
        super.setLoading(loading);
    }

    boolean isLoading() {
        return loading;
    }

    @Override
    protected void onSearchCleared() {
        cancelRestore();
    }

    /**
     * Results of the last "" query, refilled by onResultApplied and restoreFromBundle and read
     * when search is cleared or state is saved.
     */
    private final List recommendations = Lists.newArrayList();

    @Override
    protected void onResultApplied(String query, List results) {
        if ("".equals(query)) {
            // cache search results for empty query as recommendations
            recommendations.clear();
            recommendations.addAll(results);
        }
    }

    @Override
    protected void displayResults(String query, List results) {
        // Results that arrive while the fragment's screen is inactive are not put on its list.
        if (fragment.isScreenActive()) {
            showList(results);
        }
    }

    @Override
    protected List restoreFromBundle(Bundle stateBundle) {
        ArrayList<String> recommendationIds = stateBundle.getStringArrayList("recommendations");
        if (recommendationIds != null) {
            List recommendationItems = fragment.loadByIds(recommendationIds);
            if (recommendationItems != null) {
                recommendations.clear();
                recommendations.addAll(recommendationItems);
            }
        }
        ArrayList<String> resultIds = stateBundle.getStringArrayList("results");
        // A missing key or a null load leaves the returned list empty, not null.
        List results = new ArrayList();
        if (resultIds != null) {
            List resultItems = fragment.loadByIds(resultIds);
            if (resultItems != null) {
                results.clear();
                results.addAll(resultItems);
            }
        }
        return results;
    }

    @Override
    protected Bundle serializeResults(List results) {
        Bundle stateBundle = new Bundle();
        ArrayList<String> recommendationIds = new ArrayList<>();
        for (Object recommendation : recommendations) {
            // Each item must map to a string id that the fragment's loadByIds can turn back into
            // the item.
            recommendationIds.add(fragment.getItemId(recommendation));
        }
        stateBundle.putStringArrayList("recommendations", recommendationIds);
        ArrayList<String> resultIds = new ArrayList<>();
        for (Object item : results) {
            resultIds.add(fragment.getItemId(item));
        }
        stateBundle.putStringArrayList("results", resultIds);
        return stateBundle;
    }

    private void cancelRestore() {
        // With nothing cached, an empty search runs to fetch recommendations; otherwise the cached
        // list is shown at once.
        if (recommendations.isEmpty()) {
            search("");
        } else {
            showList(recommendations);
        }
    }

    private void showList(List data) {
        fragment.listView.setAdapter(fragment.createAdapter(data));
    }

}
