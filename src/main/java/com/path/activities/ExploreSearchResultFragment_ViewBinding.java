/*
 * Butter Knife style binding for ExploreSearchResultFragment: the constructor finds the
 * empty-state container and its description text in the source view and assigns them to the
 * fragment, and unbind clears them again.
 */
package com.path.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;

public class ExploreSearchResultFragment_ViewBinding implements Unbinder {
    private ExploreSearchResultFragment target;

    public ExploreSearchResultFragment_ViewBinding(ExploreSearchResultFragment target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent, and the quoted field name appears in that
        // error.
        target.emptyView = Utils.findRequiredView(source, R.id.explore_search_empty, "field 'emptyView'");
        target.emptyViewDescription = Utils.findRequiredViewAsType(source, R.id.explore_search_empty_description, "field 'emptyViewDescription'", TextView.class);
    }

    /**
     * Nulls the bound views and drops the target, so a second call does nothing.
     */
    public void unbind() {
        ExploreSearchResultFragment target = this.target;
        if (target != null) {

            target.emptyView = null;
            target.emptyViewDescription = null;

            this.target = null;
        } else {
            return;
        }
    }
}
