package com.path.activities.composers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.views.ScalableItem;

/**
 * Row holder for a photo in the multi-photo strip. It scales up to show the row is picked.
 */
public class ShareMomentActivity$PhotoItemHolder extends RecyclerView.ViewHolder implements ScalableItem {
        @BindView(R.id.image_view)
        public ImageView imageView;

        @BindView(R.id.delete_btn)
        public ImageView deleteBtn;

        @BindView(R.id.edit_btn)
        public TextView editBtn;

        final ShareMomentActivity activity;

        public ShareMomentActivity$PhotoItemHolder(ShareMomentActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
            // With pivots of 0.5 px, scaling grows from about the top-left corner, not the centre.
            itemView.setPivotX(0.5f);
            itemView.setPivotY(0.5f);
        }

        @Override
        public void scaleUp() {
            // Scaled to 110% while raised; scaleDown returns it to 100%.
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
        }

        @Override
        public void scaleDown() {
            itemView.setScaleX(1.f);
            itemView.setScaleY(1.f);
        }
    }
