/*
 * Fills a recycled feed comments layout for one moment. bindComments attaches or recycles a
 * FeedThreadHolder kept in the layout's view tag, and hides the layout when the moment has neither
 * comments nor reactions. Otherwise it appends a reactions row, comment rows, ellipsis rows and
 * spacers in display order, then calls finishRendering. bindComment and bindEllipsis fill each row
 * the layout hands out, using the activity for strings and the shared image loader for avatars.
 */
package com.path.views.helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.path.base.App;
import com.path.R;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Moment;
import com.path.util.ImageLoader;
import com.path.util.ScrollAwareImageLoader;
import com.path.common.util.ViewTags;
import com.path.views.holders.FeedThreadHolder;
import com.path.views.listeners.MomentClickUtil;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.views.widget.FeedCommentsLayout;

import java.util.List;

public class CommentsRenderer {
    /**
     * Count holders reused from a recycled layout versus newly attached; both are static, so the
     * totals span every renderer instance.
     */
    private static int reusedHolderCount;
    private static int createdHolderCount;
    
    private final Activity activity;
    private final ImageLoader imageLoader;
    
    private MomentClickUtil momentClickUtil;
    private BaseProfilePhotoClickUtil profilePhotoClickUtil;
    
    public CommentsRenderer(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.momentClickUtil = new MomentClickUtil(activity, true);
        this.profilePhotoClickUtil = App.get(BaseProfilePhotoClickUtil.class);
    }
    
    /**
     * With more than three comments, only the first, the second-to-last and the last can be shown.
     * For five comments whose first author is the moment's author, the order is comment 0, spacer,
     * ellipsis for five, spacer, comment 3, spacer, comment 4. If someone else wrote comment 0, it
     * becomes ellipsis, spacer, comment 3, spacer, comment 4.
     */
    public void bindComments(FeedCommentsLayout commentsLayout, Moment moment, View.OnClickListener commentClickedListener) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        boolean anyReactionOrComment = !moment.getRenderedComments().isEmpty() ||
            !moment.getReactions().isEmpty();
        
        // An untagged layout gets a holder only when there is something to show; a tagged one is
        // recycled and re-pointed at the new moment before any rows are appended below.
        if (ViewTags.getTag(commentsLayout) == null) {
            if (anyReactionOrComment) {
                createdHolderCount += 1;
                ViewTags.setTag(commentsLayout, new FeedThreadHolder(commentsLayout, moment));
            }
        } else {
            reusedHolderCount += 1;
            FeedThreadHolder holder = (FeedThreadHolder)ViewTags.getTag(commentsLayout);
            holder.recycle();
            holder.moment = moment;
        }
        
        if (!anyReactionOrComment) {
            commentsLayout.setVisibility(View.GONE);
        } else {
            commentsLayout.setVisibility(View.VISIBLE);
            
            commentsLayout.setOnClickListener(commentClickedListener);
            if (moment.type == Moment.MomentType.thought) {
                // account for spacer
                commentsLayout.addSpacer(inflater);
            }
            List<Comment> comments = moment.getRenderedComments();
            int commentCount = comments.size();
            boolean includeReactions = !moment.getReactions().isEmpty();
            if (includeReactions) {
                
                commentsLayout.getReactionsHolder(activity, imageLoader).reactionsView.setReactions(moment.getReactions());
                
                // Separates the reactions row from the comment rows that follow.
                if (commentCount > 0) {
                    commentsLayout.addSpacer(inflater);
                }
                commentsLayout.setVisibility(View.VISIBLE);
            }
            
            if (commentCount > 0) {
                commentsLayout.setVisibility(View.VISIBLE);
                boolean renderedAsEllipsis = false;
                FeedThreadHolder.CommentHolder first = null;
                if (commentCount > 3) {
                    // With more than three comments, the first is kept only if the moment's owner
                    // wrote it; otherwise an ellipsis carrying the total count takes the top slot.
                    if (comments.get(0).getUser().getId().equals(moment.getUser().getId())) {
                        first = commentsLayout.addCommentHolder(inflater);
                        bindComment(first, comments.get(0));
                    } else {
                        renderedAsEllipsis = true;
                        bindEllipsis(commentsLayout.addEllipsisHolder(inflater), commentCount);
                    }
                    commentsLayout.addSpacer(inflater);
                } else {
                    // Three or fewer comments are all shown; for example, three comments give
                    // indexes 0, 1 and 2 through this row and the two rows below.
                    first = commentsLayout.addCommentHolder(inflater);
                    bindComment(first, comments.get(0));
                    if (commentCount > 1) {
                        commentsLayout.addSpacer(inflater);
                    }
                }
                
                // Only photo and video moments pass the moment to the first comment's click
                // binding; other types bind with null.
                if (first != null && (moment.type == Moment.MomentType.photo ||
                        moment.type == Moment.MomentType.video)) {
                    momentClickUtil.bindMomentClick(first.contentView, moment);
                } else if (first != null) {
                    momentClickUtil.bindMomentClick(first.contentView, null);
                }
                
                // Puts the ellipsis after a kept first comment, so it is added at most once.
                if (!renderedAsEllipsis && commentCount > 3) {
                    bindEllipsis(commentsLayout.addEllipsisHolder(inflater), commentCount);
                    commentsLayout.addSpacer(inflater);
                }
                if (commentCount > 2) {
                    bindComment(commentsLayout.addCommentHolder(inflater), comments.get(commentCount - 2));
                    commentsLayout.addSpacer(inflater);
                }
                if (commentCount > 1) {
                    bindComment(commentsLayout.addCommentHolder(inflater), comments.get(commentCount - 1));
                }
            }
            
            commentsLayout.finishRendering();
        }
    }
    
    private void bindEllipsis(FeedThreadHolder.EllipsisHolder holder, int commentCount) {
        holder.countView.setText(activity.getString(R.string.view_n_comments, commentCount));
        holder.show();
    }
    
    /**
     * Text is reset only when the holder was last bound to a different comment id, so rebinding
     * the same comment skips the setText calls. The avatar and its click are rebound every time.
     */
    private void bindComment(FeedThreadHolder.CommentHolder holder, Comment comment) {
        String boundCommentId = holder.commentId;
        holder.commentId = comment.id;
        
        if (boundCommentId == null || !boundCommentId.equals(comment.id)) {
            holder.bodyView.setText(comment.getBodyForFeed());
            holder.timeView.setText(comment.getTimeAgoForFeed());
        }
        
        // For a scroll-aware loader, scroll awareness is suspended just around this one load and
        // resumed right after.
        if (imageLoader instanceof ScrollAwareImageLoader) {
            ((ScrollAwareImageLoader)imageLoader).suspendScrollAwareness();
            imageLoader.load(holder.avatarView, comment.getUser().smallUrl, R.drawable.default_photo_small);
            ((ScrollAwareImageLoader)imageLoader).resumeScrollAwareness();
        } else {
            imageLoader.load(holder.avatarView, comment.getUser().smallUrl, R.drawable.default_photo_small);
        }
        profilePhotoClickUtil.bindClick(holder.avatarView, comment.getUser(), "comments_group_view");
        holder.show();
    }
}
