/*
 * Base row holder with title, check box and image fields that subclasses fill in bindView.
 */
package com.path.base.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewHolder {
    public TextView titleView;
    public CheckBox checkBox;
    public ImageView imageView;

    /**
     * bindView runs inside this constructor, before subclass field initializers, so subclasses
     * must store views through these fields or setters, not their own initialized fields.
     */
    public ViewHolder(View view) {
        bindView(view);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Must set titleView and checkBox for BaseFriendAdapter; imageView may stay null.
     */
    public abstract void bindView(View view);

}
