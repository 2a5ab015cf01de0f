/*
 * Holds the views of one comment row, looked up once by id from the inflated comment layout so
 * that binding can reuse them across recycling. The fragment is kept alongside the views for code
 * that needs its listeners and helpers.
 */
package com.path.activities;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.views.StickerView;
import com.path.base.views.UrlPreviewLayout;
import com.path.base.views.widget.CacheableLinkifiedTextView;

final class CommentViewHolder extends RecyclerView.ViewHolder {
    final PermalinkFragment fragment;
    final ImageView profilePhoto;
    final CacheableLinkifiedTextView body;
    final TextView userName;
    final StickerView sticker;
    final ImageView momentSticker;
    final TextView age;
    final UrlPreviewLayout urlPreview;

    public CommentViewHolder(PermalinkFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        // Set here rather than at bind time, so every row keeps a white background whatever the
        // layout defines and however often the row is recycled.
        itemView.setBackgroundColor(Color.WHITE);
        profilePhoto = (ImageView) itemView.findViewById(R.id.comment_profile_photo);
        body = (CacheableLinkifiedTextView) itemView.findViewById(R.id.comment_body);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        sticker = (StickerView) itemView.findViewById(R.id.comment_sticker);
        momentSticker = (ImageView) itemView.findViewById(R.id.moment_sticker);
        age = (TextView) itemView.findViewById(R.id.comment_age);
        urlPreview = (UrlPreviewLayout) itemView.findViewById(R.id.url_preview_comment);
    }
}
