/*
 * Holds one picker grid cell whose item view must itself be a PickerImageView, exposed as image;
 * any other view makes the constructor throw IllegalStateException, so adapters must create that
 * view.
 */
package com.path.base.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.path.base.views.PickerImageView;

class PickerViewHolder extends RecyclerView.ViewHolder {
    final ImagePickerActivity activity;

    public final PickerImageView image;

    public PickerViewHolder(ImagePickerActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;

        if (itemView instanceof PickerImageView) {
            image = (PickerImageView) itemView;
        } else {
            throw new IllegalStateException("itemView must be instance of com.path.base.views.PickerImageView");
        }
    }
}
