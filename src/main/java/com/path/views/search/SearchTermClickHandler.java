/*
 * Click handler for term views. It reads the object tagged on the clicked view and forwards a
 * SearchTerm or a Bookmark to the container's group listener. Other tags, and every click while no
 * listener is set, are ignored.
 */
package com.path.views.search;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.SearchTerm;

class SearchTermClickHandler implements View.OnClickListener {

    final FeedSearchTermsContainer container;

    SearchTermClickHandler(FeedSearchTermsContainer container){
        this.container = container;
    }

    @Override
    public void onClick(View view) {
            if(container.searchTermGroupClickListener != null){
                Object val = ViewTags.getTag(view);
                if(val instanceof SearchTerm) {
                    // The second argument is true only when text has been typed and the container
                    // is not showing the no-items error.
                    container.searchTermGroupClickListener.onTermSelected((SearchTerm)val, container.getTextLength() > 0 && container.displayType != FeedSearchTermsContainer.DisplayType.ERROR_NO_ITEMS);
                } else if(val instanceof Bookmark){
                    container.searchTermGroupClickListener.onBookmarkSelected((Bookmark)val);
                }

            }
    }
}
