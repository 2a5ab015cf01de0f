/*
 * Adapter swapped onto a strip that already exists when suggestions load again. Like the first
 * adapter, it binds from the loader's current suggestions list and the fragment's selectedNetwork,
 * creating a new UserCardView for each holder.
 */
package com.path.base.nux2;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.activities.BaseActivity;
import com.path.server.path.model.UserWithCover;
import com.path.views.UserCardView;

class SuggestionsUpdateAdapter extends RecyclerView.Adapter {
    final SuggestionsLoader owner;
    final BaseActivity activity;

    SuggestionsUpdateAdapter(SuggestionsLoader owner, BaseActivity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns SuggestionViewHolder.
        bindHolder((SuggestionViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SuggestionViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so all rows share one card type.
        return new SuggestionViewHolder(owner, new UserCardView(activity));

    }

    public void bindHolder(SuggestionViewHolder holder, int position) {
        // Binding reads the loader's list at that moment, so a trimmed or reshuffled list is what
        // appears.
        holder.view.bind(owner.suggestions.get(position), position, owner.fragment.selectedNetwork);
    }

    @Override
    public int getItemCount() {
        // The count follows the loader's list, so it is at most ten after call trims it.
        return owner.suggestions.size();
    }
}
