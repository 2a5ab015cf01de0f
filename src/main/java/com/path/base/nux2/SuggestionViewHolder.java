/*
 * View holder for one suggestion card. It accepts only a UserCardView root, keeps it cast for
 * binding, and throws IllegalArgumentException for any other view.
 */
package com.path.base.nux2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.views.UserCardView;

class SuggestionViewHolder extends RecyclerView.ViewHolder {
    final SuggestionsLoader owner;

    public UserCardView view;
    public SuggestionViewHolder(SuggestionsLoader owner, View itemView) {
        super(itemView);
        this.owner = owner;
        if(itemView instanceof UserCardView) {
            this.view = (UserCardView)itemView;
        }
        else {
            throw new IllegalArgumentException("need Nux2PAMKItemView view instance");
        }
    }
}
