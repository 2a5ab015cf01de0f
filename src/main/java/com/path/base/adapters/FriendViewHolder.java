/*
 * Holds the views of a friend finder row, looked up once when the row is inflated.
 */
package com.path.base.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;

class FriendViewHolder {
    public final View rootView;
    public final ImageView photoView;
    public final TextView nameView;
    public final TextView subtitleView;

    public FriendViewHolder(View rootView) {
        this.rootView = rootView;
        this.photoView = (ImageView)this.rootView.findViewById(R.id.image_view);
        this.nameView = (TextView)this.rootView.findViewById(R.id.text_view);
        this.subtitleView = (TextView)this.rootView.findViewById(R.id.sub_text_view);
        // The row layout includes an add-friend button that this holder always hides.
        this.rootView.findViewById(R.id.add_friend_button).setVisibility(View.GONE);
    }
}
