/*
 * A ViewHolder that accepts only a TimehopMemoryItemView, or a subclass, as its item view and
 * exposes it as memoryView. Any other view makes the constructor throw IllegalArgumentException.
 */
package com.path.base.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.TimehopMemoryItemView;

class TimehopMemoryViewHolder extends RecyclerView.ViewHolder {
    public final TimehopMemoryItemView memoryView;

    final TimehopMemoriesFragment fragment;


    public TimehopMemoryViewHolder(TimehopMemoriesFragment timehopMemoriesFragment, View v) {
        super(v);
        this.fragment = timehopMemoriesFragment;
        // isAssignableFrom also admits subclasses of TimehopMemoryItemView.
        if (TimehopMemoryItemView.class.isAssignableFrom(v.getClass())) {
            memoryView = (TimehopMemoryItemView) v;
        } else {
            throw new IllegalArgumentException("only handle TimehopMemoryItemView class");
        }
    }
}
