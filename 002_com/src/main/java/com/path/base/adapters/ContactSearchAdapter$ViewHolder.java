package com.path.base.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.base.R$id;

class ContactSearchAdapter$ViewHolder {
    public final View rootView;
    public final ImageView photoView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ContactSearchAdapter$ViewHolder(View rootView) {
        this.rootView = rootView;
        this.photoView = (ImageView) this.rootView.findViewById(R$id.image_view);
        this.titleView = (TextView) this.rootView.findViewById(R$id.text_view);
        this.subtitleView = (TextView) this.rootView.findViewById(R$id.sub_text_view);
        this.rootView.findViewById(R$id.add_friend_button).setVisibility(View.GONE);
    }
}
