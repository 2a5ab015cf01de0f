package com.path.views.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DisplayAnimationListener extends AnimatorListenerAdapter {

    final private FeedSearchTermsContainer container;

    DisplayAnimationListener(FeedSearchTermsContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Auto-complete keeps the container on screen, so only the child views are rebuilt.
        if(container.displayType == FeedSearchTermsContainer.DisplayType.AUTO_COMPLETE){
            //Still auto-completing, so only reset the views.
            container.resetViews(false);
        } else {
            //Hide the container
            container.setVisibility(View.GONE);
            //Reset container alpha
            container.setAlpha(1);
            //Update view layout
            if(container.suggestionsMode == FeedSearchTermsContainer.SuggestionsMode.UNDEFINED){
                //Suggestions have not been requested yet, so just update the layout.
                container.updateLayout();
            } else if(container.suggestionsMode == FeedSearchTermsContainer.SuggestionsMode.PENDING_DISPLAY || container.suggestionsMode == FeedSearchTermsContainer.SuggestionsMode.SELECTED){
                //If the suggestions finished loading while animating, we can update the layout to show them in a
                //selected state.
                container.suggestionsMode = FeedSearchTermsContainer.SuggestionsMode.SELECTED;
                // A SELECTED state may also come in here, set by a load that finished before this
                // end, so it is laid out again.
                container.updateLayout();
            } else {
                //Suggestions are not done loading so update the state to mark that suggestions
                //should be shown once loading is complete.
                container.suggestionsMode = FeedSearchTermsContainer.SuggestionsMode.PENDING_SELECTION;
            }
        }
    }
}
