/*
 * Adapter for the horizontal suggestions strip. It reads the loader's suggestions list directly
 * for both the count and binding, and creates a new UserCardView for each holder. Each card gets
 * its user, its position and the fragment's selectedNetwork.
 */
package com.path.base.nux2;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.activities.BaseActivity;
import com.path.server.path.model.UserWithCover;
import com.path.views.UserCardView;

class SuggestionsAdapter extends RecyclerView.Adapter {
    final SuggestionsLoader owner;
    final BaseActivity activity;

    SuggestionsAdapter(SuggestionsLoader owner, BaseActivity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this adapter only creates SuggestionViewHolder instances.
        bindHolder((SuggestionViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SuggestionViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same card.
        return new SuggestionViewHolder(owner, new UserCardView(activity));

    }

    public void bindHolder(SuggestionViewHolder holder, int position) {
        // The list is read at bind time, so whatever the loader's field holds then is what is
        // shown.
        holder.view.bind(owner.suggestions.get(position), position, owner.fragment.selectedNetwork);
    }

    @Override
    public int getItemCount() {
        return owner.suggestions.size();
    }
}
