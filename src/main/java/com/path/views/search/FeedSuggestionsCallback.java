/*
 * Tracks suggestion loading in the shared container's suggestionsMode. Loading sets SELECTING. A
 * finished load stores the results, then either lays them out at once, when
 * DisplayAnimationListener has already left PENDING_SELECTION, or sets PENDING_DISPLAY for that
 * listener to pick up.
 */
package com.path.views.search;

class FeedSuggestionsCallback implements SearchTermsLoaderCallback {

    final FeedSearchTermsContainer container;

    FeedSuggestionsCallback(FeedSearchTermsContainer container){
        this.container = container;
    }

    @Override
    public void onLoading() {
        container.suggestionsMode = FeedSearchTermsContainer.SuggestionsMode.SELECTING;
    }

    @Override
    public void onLoaded(SearchTermResults results) {
        container.suggestions = results;
        if(container.suggestionsMode == FeedSearchTermsContainer.SuggestionsMode.PENDING_SELECTION){
            container.suggestionsMode = FeedSearchTermsContainer.SuggestionsMode.SELECTED;
            container.updateLayout();
        } else {
            container.suggestionsMode = FeedSearchTermsContainer.SuggestionsMode.PENDING_DISPLAY;
        }
        // The presenter reference is dropped once a load completes.
        container.suggestionsPresenter = null;
    }
}
