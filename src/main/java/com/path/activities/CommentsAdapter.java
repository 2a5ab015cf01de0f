/*
 * Turns the fragment's rendered comment list into comment rows for a RecyclerView. When
 * getAvailableHeight() is true, the first rendered entry is left out of the count and every
 * position is shifted by one, so position 0 binds list index 1. Binding picks one of three
 * layouts: a large moment-style sticker, a comment sticker, or plain text. It then fills in the
 * age line, URL preview and author, and attaches a new CommentLongClickListener built from the
 * fragment's permission checks.
 */
package com.path.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.listeners.ProfileClickUtil;
import com.path.common.stickers.StickerProvider;
import com.path.common.util.ViewTags;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Location;

import org.apache.commons.lang3.StringUtils;

final class CommentsAdapter extends RecyclerView.Adapter {
    final PermalinkFragment fragment;

    public CommentsAdapter(PermalinkFragment fragment) {
        super();
        this.fragment = fragment;
        // Items have no stable ids, so RecyclerView cannot match rows by id across data changes.
        setHasStableIds(false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommentAt((CommentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A missing moment or comment list counts as zero rows. For example, five rendered
        // comments with the moment text shown give four rows, and an empty list stays at 0 instead
        // of going to -1.
        if (fragment.moment != null && fragment.moment.getRenderedComments() != null) {
            int size = fragment.moment.getRenderedComments().size();
            if (size > 0 && fragment.getAvailableHeight()) { // we're showing moment text as the first comment
                size--;
            }
            return size;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params from the layout file are not
        // applied.
        View view = fragment.inflater.inflate(R.layout.comment, null);
        return new CommentViewHolder(fragment, view);
    }

    public void bindCommentAt(CommentViewHolder holder, int position) {
        // Returns without binding when the moment or its list is gone, or when the position is
        // past the end of the list.
        if (fragment.moment == null || fragment.moment.getRenderedComments() == null || fragment.moment.getRenderedComments().size() <= position) {
            return;
        }

        // we are showing moment text as first comment.
        if (fragment.getAvailableHeight()) {
            bindComment(holder, fragment.moment.getRenderedComments().get(position + 1));
        } else {
            bindComment(holder, fragment.moment.getRenderedComments().get(position));
        }
    }

    public void bindComment(CommentViewHolder holder, Comment comment) {
        // Only a PermalinkFragment.ThoughtAsComment with isStickerThought set counts; ordinary
        // comments always give false.
        final boolean isStickerThought = (comment instanceof PermalinkFragment.ThoughtAsComment) && ((PermalinkFragment.ThoughtAsComment)comment).isStickerThought;
        final Location location = comment.locationSnapshot == null ? null : comment.locationSnapshot.location;
        final boolean hasBody = !StringUtils.isBlank(comment.body);
        // Clears a body click listener left on a recycled row; only the sticker-thought branch
        // without a body sets one again, and only when there is a location.
        holder.body.setOnClickListener(null);

        if (comment.sticker != null) {
            if (isStickerThought) {
                // Sizes the large sticker view to the permalink-scaled dimensions before loading,
                // with a loading background shown until the image arrives.
                ViewGroup.LayoutParams params = holder.momentSticker.getLayoutParams();
                params.width = comment.sticker.getScaledWidth(StickerProvider.StickerLocation.PERMALINK);
                params.height = comment.sticker.getScaledHeight(StickerProvider.StickerLocation.PERMALINK);
                holder.momentSticker.setBackgroundResource(R.drawable.stickermoment_loading);
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.momentSticker,
                        comment.sticker.getScaledUrl(StickerProvider.StickerLocation.PERMALINK), 0,
                        fragment.drawListener);
                holder.momentSticker.setOnClickListener(fragment.shopClickListener);
                ViewTags.setTag(holder.momentSticker, comment.sticker);
                holder.momentSticker.setVisibility(View.VISIBLE);
                holder.sticker.setVisibility(View.GONE);
                if (hasBody) {
                    holder.body.setText(comment.getBodyForDetail());
                    holder.body.setVisibility(View.VISIBLE);
                } else {
                    // With no text, the body slot shows the created and location text in the age
                    // view's colours, and the age line is hidden further down.
                    holder.body.setTextColor(holder.age.getTextColors());
                    holder.body.setText(fragment.buildCreatedText(comment, location));
                    holder.body.setVisibility(View.VISIBLE);
                    if (location != null) {
                        ViewTags.setTag(holder.body, location);
                        holder.body.setOnClickListener(fragment.cityClickListener);
                    }
                }
            } else {
                // For a regular comment sticker only the sticker view is visible, and tapping it
                // opens the shop listener with the sticker as the view's tag.
                holder.sticker.loadSticker(comment.sticker, false, StickerProvider.StickerLocation.COMMENT);
                holder.sticker.setOnClickListener(fragment.shopClickListener);
                ViewTags.setTag(holder.sticker, comment.sticker);
                holder.body.setVisibility(View.GONE);
                holder.momentSticker.setVisibility(View.GONE);
                holder.sticker.setVisibility(View.VISIBLE);
            }
        } else {
            // For a plain text comment both sticker views are hidden, so a recycled sticker row
            // does not show a stale image.
            holder.body.setText(comment.getBodyForDetail());
            holder.body.setShouldListenToTouches(true);
            holder.body.setVisibility(View.VISIBLE);
            holder.momentSticker.setVisibility(View.GONE);
            holder.sticker.setVisibility(View.GONE);
        }

        // Age is shown for every row except a sticker thought without a body, whose created text
        // already went into the body slot.
        if (hasBody || !isStickerThought) {
            holder.age.setText(fragment.buildCreatedText(comment, location));
            holder.age.setVisibility(View.VISIBLE);
            if (location != null) {
                ViewTags.setTag(holder.age, location);
                holder.age.setOnClickListener(fragment.cityClickListener);
            } else {
                // Cleared so that a recycled row which had a location does not keep opening the
                // old city.
                holder.age.setOnClickListener(null);
            }
        } else {
            holder.age.setVisibility(View.GONE);
        }

        if (comment.urlPreview != null) {
            holder.urlPreview.setVisibility(View.VISIBLE);
            holder.urlPreview.bindPreview(comment.urlPreview, true);
        } else {
            holder.urlPreview.setVisibility(View.GONE);
        }
        // Loads the author's small photo, using a default person drawable as the placeholder.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.profilePhoto, comment.getUser().smallUrl, R.drawable.people_friend_default);
        ProfileClickUtil.bindClickAndLongClick(holder.profilePhoto, comment.getUser());
        holder.userName.setText(comment.getUser().getFirstName());

        ViewTags.setTag(holder.itemView, comment.getUser());
        holder.itemView.setOnClickListener(fragment.pageClickListener);

        // Delete is allowed when the fragment says the comment is editable, and report when it
        // belongs to another user; copy is decided by the listener from the body. The same
        // listener covers the row, the body and the age line, so a long press on any of them opens
        // the menu.
        CommentLongClickListener longClickListener = new CommentLongClickListener(comment, fragment.canEditComment(comment), fragment.isOtherUsersComment(comment));
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.body.setOnLongClickListener(longClickListener);
        holder.age.setOnLongClickListener(longClickListener);
    }
}
