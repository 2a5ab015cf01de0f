/*
 * Keeps lists of reusable views, one LinkedList per row kind, for feed comment layouts sharing a
 * context. It reads row dimensions from that context's resources once, at construction.
 */
package com.path.views.widget

import android.content.Context
import android.view.View
import com.path.R
import com.path.views.moment.MomentListHolder
import com.path.views.moment.PlaceCardHolder
import com.path.views.moment.TextPairHolder
import com.path.views.widget.fast.CommentItemView
import com.path.views.widget.fast.FastCommentView
import java.util.LinkedList

internal class FeedCommentsViewPool(context:Context) {
    val commentViews = LinkedList<CommentItemView>()
    val headlineViews = LinkedList<FastCommentView>()
    val dividerViews = LinkedList<View>()
    val reactionRowViews = LinkedList<TextPairHolder>()
    val emotionRowViews = LinkedList<MomentListHolder>()
    val otherRowViews = LinkedList<PlaceCardHolder>()
    val reactionRowMargin = context.resources.getDimensionPixelSize(R.dimen.feed_reaction_row_margin)
    /**
     * EXACTLY measure specs make a child measure to precisely the resource height, whatever its
     * own layout params ask for.
     */
    val emotionRowMeasureSpec = View.MeasureSpec.makeMeasureSpec(context.resources.getDimensionPixelSize(R.dimen.feed_emotion_row_height),View.MeasureSpec.EXACTLY)
    val dividerMeasureSpec = View.MeasureSpec.makeMeasureSpec(context.resources.getDimensionPixelSize(R.dimen.feed_comment_divider_height),View.MeasureSpec.EXACTLY)
}
