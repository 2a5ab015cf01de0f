/*
 * A RecyclerView adapter that shows a list of Moments, one TimehopMemoryItemView per row. Each row
 * binds its moment together with the fragment's createdAtMillis. When a row is recycled it is
 * rebound with a null moment. setMemories replaces the whole list and refreshes every row.
 */
package com.path.base.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.views.TimehopMemoryItemView;
import com.path.server.path.model2.Moment;

import java.util.List;

class TimehopMemoriesAdapter extends RecyclerView.Adapter {
    /**
     * Null until setMemories is called; getItemCount then reports 0, so no row is bound.
     */
    private List<Moment> memories;

    final TimehopMemoriesFragment fragment;

    TimehopMemoriesAdapter(TimehopMemoriesFragment timehopMemoriesFragment) {
        this.fragment = timehopMemoriesFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createMemoryViewHolder, so the cast holds.
        bindViewHolder((TimehopMemoryViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unbindViewHolder((TimehopMemoryViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return (memories != null ? memories.size() : 0);
    }

    public TimehopMemoryViewHolder createMemoryViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; there is only one row type.
        return new TimehopMemoryViewHolder(fragment, new TimehopMemoryItemView(fragment.getContext()));
    }

    public void bindViewHolder(TimehopMemoryViewHolder holder, int position) {
        // Reads the moment at the given position from the current list.
        holder.memoryView.bindMoment(memories.get(position), fragment.createdAtMillis);
    }

    public void unbindViewHolder(TimehopMemoryViewHolder holder) {
        // Binding null releases the row's moment when RecyclerView recycles the view.
        holder.memoryView.bindMoment(null, fragment.createdAtMillis);
    }

    public void setMemories(List<Moment> memories) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list
        // appear on the next bind.
        this.memories = memories;
        notifyDataSetChanged();
    }
}
