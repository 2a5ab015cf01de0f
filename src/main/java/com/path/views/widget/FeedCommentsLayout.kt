/*
 * Stacks a moment's feed extras into one vertical column: an optional place photo row, a reaction
 * row, a shortened run of comments with an ellipsis row standing for the hidden ones, and thin
 * dividers between them. bind first hands every child view back to a pool. It then rebuilds the
 * column by calling the add and ensure helpers in display order, because onLayout places children
 * strictly in the order they were added. Child views come from a FeedCommentsViewPool stored per
 * context in the companion viewPool, so layouts whose context yields the cached pool share its
 * recycled views. onMeasure sums the children's heights into its own, and both it and onLayout
 * inset the place and reaction rows by a margin.
 */
package com.path.views.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.path.R
import com.path.base.util.BaseViewUtils
import com.path.base.util.ImageDrawableSetter
import com.path.base.util.network.HttpCachedImageLoader
import com.path.base.views.widget.CacheableImageView
import com.path.base.views.widget.CacheableLinearLayout
import com.path.base.views.widget.CacheableTextView
import com.path.base.views.widget.CacheableView
import com.path.common.cache2.ContextCache
import com.path.dialogs.MomentMenu
import com.path.server.path.model2.Comment
import com.path.server.path.model2.Moment
import com.path.stickers.GenericSticker
import com.path.views.menu.MomentClickHandler
import com.path.views.moment.MomentListHolder
import com.path.views.moment.PlaceCardHolder
import com.path.views.moment.TextPairHolder
import com.path.views.widget.fast.CommentItemView
import com.path.views.widget.fast.FastCommentView
import org.apache.commons.lang3.StringUtils
import java.util.LinkedList

/**
 * A ViewGroup whose only children are the views bind adds. It also keeps them in typed lists so
 * onMeasure can pick a spec for each kind and recycleViews can return each kind to its own pool
 * queue.
 */
class FeedCommentsLayout : ViewGroup {

    /**
     * The moment last passed to bind. While it is null, onMeasure reports 0 by 0 and onLayout
     * places nothing.
     */
    internal var moment: Moment? = null
    internal var momentClickUtil: MomentClickHandler? = null
    private var dividerEnabled: Boolean = false

    internal val reactionBinder: MomentMenu
    /**
     * Views currently attached, by kind. recycleViews drains each list into the matching pool
     * queue.
     */
    private val activeComments: LinkedList<CommentItemView> = LinkedList()
    private val activeStickerComments: LinkedList<FastCommentView> = LinkedList()
    private val dividers: LinkedList<View> = LinkedList()
    private val numberFormatHolder: NumberFormatThreadLocal
    /**
     * At most one of each row holder is attached at a time. Null means the row is absent, and
     * onMeasure and onLayout check this before treating a child as that row.
     */
    private var ellipsisHolder: TextPairHolder? = null
    private var reactionRowHolder: MomentListHolder? = null
    private var placePhotoRowHolder: PlaceCardHolder? = null
    /**
     * Thumbnail width divided by height. bind sets it and onMeasure reads it to size the place
     * photo.
     */
    private var thumbnailAspectRatio: Float = 0f

    private var openMoment: Boolean = false

    /**
     * The shared pool for this layout's context, taken from viewPool or created in a constructor.
     */
    private val commentPools: FeedCommentsViewPool

    /**
     * commentClickListener is set both on the layout itself and on every comment view that
     * addComment adds.
     */
    private val commentClickListener: View.OnClickListener = FeedCommentClickListener(this)
    private val ellipsisClickListener: View.OnClickListener = FeedCommentsMomentClickListener(this)
    private val placeLinkClickListener: View.OnClickListener = FeedCommentsPlaceClickListener(this)
    private val placeClickListener: View.OnClickListener = FeedCommentsMenuClickListener(this)
    private val placeLongClickListener: View.OnLongClickListener = FeedCommentsLongClickListener(this)

    /**
     * All three constructors run the same setup: a fresh formatter holder and MomentMenu, the
     * context's shared pool, the layout's own click listener, and a bump of the global layout
     * counter.
     */
    constructor(context: Context) : super(context) {
        numberFormatHolder = NumberFormatThreadLocal()
        reactionBinder = MomentMenu()

        commentPools = viewPool.getIfSameContext(this.context) ?: createCommentPools(this.context)
        setOnClickListener(commentClickListener)
        layoutCreatedCount++
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        numberFormatHolder = NumberFormatThreadLocal()
        reactionBinder = MomentMenu()

        commentPools = viewPool.getIfSameContext(this.context) ?: createCommentPools(this.context)
        setOnClickListener(commentClickListener)
        layoutCreatedCount++
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        numberFormatHolder = NumberFormatThreadLocal()
        reactionBinder = MomentMenu()

        commentPools = viewPool.getIfSameContext(this.context) ?: createCommentPools(this.context)
        setOnClickListener(commentClickListener)
        layoutCreatedCount++
    }

    /**
     * Creates a pool for a context that has none yet and stores it in viewPool, so later layouts
     * in the same context reuse it.
     */
    private fun createCommentPools(context: Context): FeedCommentsViewPool {
        val pool = FeedCommentsViewPool(context)
        viewPool.put(context, pool)
        return pool
    }

    /**
     * Takes a recycled CommentItemView from the commentViews queue, or builds a new one when the
     * queue is empty. Either way, the counters record which case happened.
     */
    private fun getComment(): CommentItemView {
        var view = commentPools.commentViews.poll()
        if (view == null) {
            commentCreatedCount++
            view = CommentItemView(context)
        } else {
            commentReusedCount++
        }
        return view
    }

    /**
     * Same as getComment but for FastCommentView, drawn from the headlineViews queue. It is used
     * only for a first comment that carries a sticker.
     */
    private fun getStickerComment(): FastCommentView {
        var view = commentPools.headlineViews.poll()
        if (view == null) {
            stickerCommentCreatedCount++
            view = FastCommentView(context)
        } else {
            stickerCommentReusedCount++
        }
        return view
    }

    /**
     * Takes an ellipsis holder from the reactionRowViews queue, which is where recycleViews
     * returns it. Otherwise it builds the row: a horizontal bar with the beige selector, holding
     * the ellipsis icon and two bold 12sp labels.
     */
    private fun getEllipsis(): TextPairHolder {
        var holder = commentPools.reactionRowViews.poll()
        if (holder == null) {
            val layout = CacheableLinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            layout.setBackgroundResource(R.drawable.path_beige_selector)
            layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val ellipsisIcon = CacheableImageView(context)
            ellipsisIcon.setImageResource(R.drawable.comments_ellipsis)
            val params = LinearLayout.LayoutParams(BaseViewUtils.dpToPx(12.667f), BaseViewUtils.dpToPx(3.333f))
            params.leftMargin = BaseViewUtils.dpToPx(18.666f)
            params.rightMargin = BaseViewUtils.dpToPx(18.666f)
            layout.addView(ellipsisIcon, params)

            // pairSecond is added before pairFirst, so it sits to the left of pairFirst in the
            // row, even though the holder below takes pairFirst as its first text.
            val pairSecond = CacheableTextView(context)
            pairSecond.setTextColor(ContextCompat.getColor(context, R.color.path_black))
            pairSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            pairSecond.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            pairSecond.setBackgroundResource(R.drawable.comment_notification)
            pairSecond.gravity = Gravity.CENTER_VERTICAL
            pairSecond.setText(R.string.comments_ellipsis_text_2)
            pairSecond.setPadding(BaseViewUtils.dpToPx(6f), 0, BaseViewUtils.dpToPx(6f), 0)

            layout.addView(pairSecond, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val pairFirst = CacheableTextView(context)
            pairFirst.setTextColor(ContextCompat.getColor(context, R.color.path_black))
            pairFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            pairFirst.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            pairFirst.gravity = Gravity.CENTER_VERTICAL
            pairFirst.setPadding(0, 0, BaseViewUtils.dpToPx(6f), 0)
            pairFirst.setText(R.string.comments_ellipsis_text_2)
            // pairFirst is fixed at 30dp tall, which sets the row's minimum height.
            val firstParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BaseViewUtils.dpToPx(30f))
            firstParams.leftMargin = BaseViewUtils.dpToPx(5f)
            layout.addView(pairFirst, firstParams)

            holder = TextPairHolder(layout, pairFirst, pairSecond)
        }
        return holder
    }

    /**
     * Returns a pooled divider, or a new full-width view tinted path_black_10 whose height comes
     * from feed_comment_divider_height.
     */
    private fun getDivider(): View {
        var view = commentPools.dividerViews.poll()
        if (view == null) {
            dividerCreatedCount++
            val cacheableView = CacheableView(context)
            cacheableView.setBackgroundResource(R.color.path_black_10)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.feed_comment_divider_height))
            cacheableView.layoutParams = params
            view = cacheableView
        } else {
            dividerReusedCount++
        }
        return view
    }


    /**
     * Rebuilds the column for a moment. Order matters: recycleViews must run first so old children
     * are pooled and detached, and each add or ensure call appends a child that onLayout places
     * below the previous one. imageLoader is passed on to the place photo and to every comment
     * view.
     */
    fun bind(moment: Moment, imageLoader: ImageDrawableSetter, momentClickUtil: MomentClickHandler, openMoment: Boolean) {
        this.moment = moment
        this.momentClickUtil = momentClickUtil
        this.openMoment = openMoment

        recycleViews()

        // Only place moments look up a thumbnail. A null thumbnail means no place photo row.
        val thumbnail = if (moment.type === Moment.MomentType.place)
            BaseViewUtils.getThumbnail(context, moment)
        else
            null

        // With no comments, no reactions and no place photo there is nothing to show, so the
        // layout is hidden. recycleViews has already cleared it by this point.
        if (moment.renderedComments.isEmpty() &&
                moment.reactions.isEmpty() &&
                (moment.type !== Moment.MomentType.place || thumbnail == null)) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        val momentType = moment.type
        val youtube = moment.isYoutube
        // Non-YouTube thought and sticker moments start the column with a divider on top.
        if (!youtube && (momentType === Moment.MomentType.thought || momentType === Moment.MomentType.sticker)) {
            dividerEnabled = true
            addDivider()
        } else {
            dividerEnabled = false
        }

        val renderedComments = moment.renderedComments!!
        val renderedCommentSize = renderedComments.size
        val actualCommentCount = renderedComments.size
        val totalCommentCount = moment.commentTotal
        // commentTotal is the larger of the rendered list size and moment.commentTotal, with a
        // null total counted as 0. For 3 rendered comments and a total of 12 it is 12; with a null
        // total it is 3.
        val commentTotal = Math.max(actualCommentCount, totalCommentCount ?: 0)

        if (thumbnail != null) {
            // Saved for onMeasure. A 600 by 400 thumbnail gives 1.5.
            thumbnailAspectRatio = (thumbnail.width.toFloat()) / thumbnail.height
            val placePhotoRow = ensurePlacePhotoRowHolder()
            // The photo view gets the thumbnail's bitmap through the passed imageLoader, while
            // overlayPhoto is loaded from thumbnail.url through the HttpCachedImageLoader
            // instance.
            imageLoader.setDrawableOnImageView(placePhotoRow.photo as ImageView, null, 0, thumbnail.bitmap)

            HttpCachedImageLoader.getInstance().setDrawableOnImageView(placePhotoRow.overlayPhoto as ImageView, thumbnail.url, false)
            val foursquarePlace = moment.foursquarePlace
            // A place sets the title, an optional category subtitle and three listeners. Without
            // one, the texts and listeners are cleared so a recycled row keeps nothing from the
            // moment it showed before.
            if (foursquarePlace != null) {
                placePhotoRow.titleView.text = foursquarePlace.name
                if (StringUtils.isEmpty(foursquarePlace.categoryName)) {
                    placePhotoRow.subtitleView.visibility = View.GONE
                } else {
                    placePhotoRow.subtitleView.visibility = View.VISIBLE
                    placePhotoRow.subtitleView.text = foursquarePlace.categoryName
                }
                placePhotoRow.textContainer.setOnClickListener(placeLinkClickListener)
                placePhotoRow.itemView.setOnClickListener(placeClickListener)
                placePhotoRow.itemView.setOnLongClickListener(placeLongClickListener)
            } else {
                placePhotoRow.titleView.text = null
                placePhotoRow.subtitleView.text = null

                placePhotoRow.textContainer.setOnClickListener(null)
                placePhotoRow.itemView.setOnClickListener(null)
                placePhotoRow.itemView.setOnLongClickListener(null)
            }
            // The divider below the photo is added only when reactions or comments follow it.
            if (commentTotal > 0 || !moment.reactions.isEmpty()) {
                addDivider()
            }
        }

        // The reaction row is added after the place row, so it sits below it. Its adapter gets the
        // whole moment.
        if (!moment.reactions.isEmpty()) {
            ensureReactionRowHolder().adapter.setMoment(moment)
            // Likewise, a divider follows the reactions only when comments come next.
            if (commentTotal > 0) {
                addDivider()
            }
        }

        val isOpenMoment = moment.isOpenMoment

        // The first comment is shown only when it is a headline or written by the moment's author;
        // otherwise the ellipsis with the total count takes its place.
        if (commentTotal > 0 && renderedComments.size > 0) {

            // Only a YouTube moment passes its sticker, and only for the first comment, which then
            // uses a FastCommentView instead of a CommentItemView.
            val sticker = if (youtube) moment.sticker else null

            // Open moments show at most the first comment and the ellipsis. With a total of 4 and
            // an author's first comment, the column ends with the first comment, a divider and an
            // ellipsis reading 4. With someone else's first comment, it shows the ellipsis alone.
            if (isOpenMoment) {
                if (renderedComments[0] is Moment.HeadlineComment || renderedComments[0].userId == moment.userId) {
                    addComment(renderedComments[0], imageLoader, sticker)
                    if (commentTotal > 1) {
                        addDivider()
                        addEllipsis(commentTotal)
                    }
                } else {
                    addEllipsis(commentTotal)
                }
            } else {
                // Other moments show up to the first comment and the last two rendered ones.
                // hasExtraLines records that the ellipsis already took the first comment's slot,
                // so it is not added twice.
                var hasExtraLines = false

                // Trace for a total of 5 with 3 rendered comments and an author's first comment:
                // first comment, divider, ellipsis reading 5, divider, rendered[1], divider,
                // rendered[2]. If the first comment is someone else's, the column starts with the
                // ellipsis and a divider instead, then the same last two.
                if (commentTotal > 3) {
                    if (renderedComments[0] is Moment.HeadlineComment || renderedComments[0].userId == moment.userId) {
                        addComment(renderedComments[0], imageLoader, sticker)
                    } else {
                        hasExtraLines = true
                        addEllipsis(commentTotal)
                    }
                    addDivider()
                } else {
                    // With a total of 3 or less, renderedCommentSize is at most 3, so every
                    // rendered comment is shown in order with dividers between them.
                    addComment(renderedComments[0], imageLoader, sticker)
                    if (renderedCommentSize > 1) {
                        addDivider()
                    }
                }

                if (!hasExtraLines && commentTotal > 3) {
                    addEllipsis(commentTotal)
                    addDivider()
                }

                // renderedCommentSize - 2 is index 1 when 3 are rendered. The size check keeps it
                // from repeating index 0, which is what it would be with only 2 rendered.
                if (renderedCommentSize > 2) {
                    addComment(renderedComments[renderedCommentSize - 2], imageLoader, null)
                    addDivider()
                }

                if (renderedCommentSize > 1) {
                    addComment(renderedComments[renderedCommentSize - 1], imageLoader, null)
                }
            }
        }



        // Children were replaced, so a new measure and layout pass is requested.
        requestLayout()
    }

    /**
     * Height is top and bottom padding plus every child's measured height, with the place and
     * reaction rows also adding the margin above and below them. Width is the size the parent's
     * spec carries.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (moment == null) {
            setMeasuredDimension(0, 0)
            return
        }

        val totalWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var totalHeight = paddingTop + paddingBottom
        val elementWidth = totalWidth - paddingLeft - paddingRight
        // Dividers, the ellipsis and the comment views get exactly the padded width.
        val elementWidthSpec = View.MeasureSpec.makeMeasureSpec(elementWidth, View.MeasureSpec.EXACTLY)

        // Place and reaction rows are narrower by reactionRowMargin on each side. With 720px
        // total, no padding and a 12px margin, they get 696px.
        val innerWidth = elementWidth - commentPools.reactionRowMargin * 2
        if (placePhotoRowHolder != null) {
            val placePhotoRowWidthSpec = View.MeasureSpec.makeMeasureSpec(innerWidth, View.MeasureSpec.EXACTLY)
            // Photo height follows the thumbnail's aspect ratio, clamped between width / 2.5 and width * 4 / 3.
            val placeHeight = Math.min(Math.round(innerWidth * (4 / 3.0)).toInt(),
                    Math.round(innerWidth / thumbnailAspectRatio))
            // For 696px: a ratio of 1.5 gives 464px; a ratio of 0.5 would give 1392 and is cut to
            // 928; a ratio of 4 gives 174 and is raised to 278.
            val photoHeight = Math.max(Math.round(innerWidth / 2.5).toInt(), placeHeight)
            val placePhotoRowHeightSpec = View.MeasureSpec.makeMeasureSpec(photoHeight, View.MeasureSpec.EXACTLY)

            placePhotoRowHolder!!.itemView.measure(placePhotoRowWidthSpec, placePhotoRowHeightSpec)
            totalHeight += placePhotoRowHolder!!.itemView.measuredHeight + commentPools.reactionRowMargin * 2
        }

        if (reactionRowHolder != null) {
            val reactionRowWidthSpec = View.MeasureSpec.makeMeasureSpec(innerWidth, View.MeasureSpec.EXACTLY)
            // The reaction row height comes from the pool's prepared emotionRowMeasureSpec rather
            // than from the parent's spec.
            val reactionRowHeightSpec = commentPools.emotionRowMeasureSpec
            reactionRowHolder!!.itemView.measure(reactionRowWidthSpec, reactionRowHeightSpec)
            totalHeight += reactionRowHolder!!.itemView.measuredHeight + commentPools.reactionRowMargin * 2
        }

        for (divider in dividers) {
            // Each divider uses the pool's dividerMeasureSpec.
            val dividerHeightSpec = commentPools.dividerMeasureSpec
            divider.measure(elementWidthSpec, dividerHeightSpec)
            totalHeight += divider.measuredHeight
        }

        if (ellipsisHolder != null) {
            // The ellipsis and comment views are measured against the parent's own height spec.
            // Each is limited only by that spec, not by the space other children have already
            // used.
            ellipsisHolder!!.itemView.measure(elementWidthSpec, heightMeasureSpec)
            totalHeight += ellipsisHolder!!.itemView.measuredHeight
        }

        for (commentView in activeComments) {
            commentView.measure(elementWidthSpec, heightMeasureSpec)
            totalHeight += commentView.measuredHeight
        }

        for (stickerCommentView in activeStickerComments) {
            stickerCommentView.measure(elementWidthSpec, heightMeasureSpec)
            totalHeight += stickerCommentView.measuredHeight
        }

        setMeasuredDimension(totalWidth, totalHeight)
    }

    /**
     * Stacks children top to bottom in child index order, which is the order bind added them. The
     * measuring order in onMeasure does not matter, since only the sum is used there.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (moment == null) {
            return
        }

        var childLeft = paddingLeft
        var childTop = paddingTop

        // Right edge in this view's own coordinates, since r - l is its width.
        val totalRight = r - l - paddingRight

        val childrenCount = childCount
        for (i in 0..childrenCount - 1) {
            val child = getChildAt(i)

            // The place and reaction rows are inset by reactionRowMargin on the left, top and
            // right, and stretched to the inner right edge. The margin below them is added to
            // childTop.
            if (placePhotoRowHolder != null && child == placePhotoRowHolder!!.itemView) {
                placePhotoRowHolder!!.itemView.layout(childLeft + commentPools.reactionRowMargin,
                        childTop + commentPools.reactionRowMargin,
                        totalRight - commentPools.reactionRowMargin,
                        childTop + commentPools.reactionRowMargin + placePhotoRowHolder!!.itemView.measuredHeight)
                childTop += placePhotoRowHolder!!.itemView.measuredHeight + commentPools.reactionRowMargin * 2
            } else if (reactionRowHolder != null && child == reactionRowHolder!!.itemView) {
                reactionRowHolder!!.itemView.layout(childLeft + commentPools.reactionRowMargin,
                        childTop + commentPools.reactionRowMargin,
                        totalRight - commentPools.reactionRowMargin,
                        childTop + commentPools.reactionRowMargin + reactionRowHolder!!.itemView.measuredHeight)
                childTop += reactionRowHolder!!.itemView.measuredHeight + commentPools.reactionRowMargin * 2
            } else {
                // Every other child keeps its measured width, starting at the left padding.
                child.layout(childLeft,
                        childTop,
                        childLeft + child.measuredWidth,
                        childTop + child.measuredHeight)
                childTop += child.measuredHeight
            }
        }
    }

    /**
     * Empties every active list into its pool queue. Comment views go to commentViews, sticker
     * comments to headlineViews and dividers to dividerViews. The ellipsis, reaction and place
     * holders are reset and go to reactionRowViews, emotionRowViews and otherRowViews. Clearing
     * the holder fields makes the next add or ensure call fetch a new one.
     */
    fun recycleViews() {
        var view = activeComments.poll()
        while (view != null) {
            commentPools.commentViews.offer(view)
            view = activeComments.poll()
        }

        var stickerCommentView = activeStickerComments.poll()
        while (stickerCommentView != null) {
            commentPools.headlineViews.offer(stickerCommentView)
            stickerCommentView = activeStickerComments.poll()
        }

        var divider = dividers.poll()
        while (divider != null) {
            commentPools.dividerViews.offer(divider)
            divider = dividers.poll()
        }

        if (ellipsisHolder != null) {
            ellipsisHolder!!.reset()
            commentPools.reactionRowViews.offer(ellipsisHolder)
            ellipsisHolder = null
        }

        if (reactionRowHolder != null) {
            reactionRowHolder!!.reset()
            commentPools.emotionRowViews.offer(reactionRowHolder)
            reactionRowHolder = null
        }

        if (placePhotoRowHolder != null) {
            placePhotoRowHolder!!.reset()
            commentPools.otherRowViews.offer(placePhotoRowHolder)
            placePhotoRowHolder = null
        }

        // Detaches every child, including the ones just pooled, so another parent can add them
        // later. addView rejects a view that still has a parent.
        removeAllViews()
    }

    /**
     * A null sticker means a plain CommentItemView; otherwise a FastCommentView is used. Both get
     * the moment's type and the shared click listener, join their active list for recycling, and
     * are appended below the current last child. moment must already be set, which bind does
     * first.
     */
    private fun addComment(comment: Comment, imageLoader: ImageDrawableSetter, sticker: GenericSticker?) {
        if (sticker == null) {
            val commentItem = getComment()
            commentItem.bindComment(comment, moment!!.type, imageLoader)
            commentItem.setOnClickListener(commentClickListener)
            activeComments.add(commentItem)
            addView(commentItem)
        } else {
            val stickerView = this.getStickerComment()
            stickerView.bind(comment, moment!!.type, imageLoader)
            stickerView.setOnClickListener(commentClickListener)
            activeStickerComments.add(stickerView)
            addView(stickerView)
        }
    }

    /**
     * Visibility is set on each use because a pooled divider keeps whatever visibility it had
     * before.
     */
    private fun addDivider(): View {
        val divider = getDivider()
        divider.visibility = View.VISIBLE
        dividers.add(divider)
        addView(divider)
        return divider
    }

    /**
     * Only one ellipsis is added per bind: later calls return early, so the count shown comes from
     * the first call. The count is formatted through numberFormatHolder.
     */
    private fun addEllipsis(commentsCount: Int) {
        if (ellipsisHolder != null) {
            return
        }

        ellipsisHolder = getEllipsis()
        ellipsisHolder!!.secondText.text = numberFormatHolder.get().format(commentsCount.toLong())
        ellipsisHolder!!.itemView.setOnClickListener(ellipsisClickListener)
        ellipsisHolder!!.show()
        addView(ellipsisHolder!!.itemView)
    }

    /**
     * Reuses the attached reaction row if there is one. Otherwise it fetches one, shows it and
     * appends it, so the row's position is wherever bind first asks for it.
     */
    private fun ensureReactionRowHolder(): MomentListHolder {
        if (reactionRowHolder != null) {
            return reactionRowHolder!!
        }

        reactionRowHolder = getReactionRowHolder()
        reactionRowHolder!!.show()
        addView(reactionRowHolder!!.itemView)
        return reactionRowHolder!!
    }

    /**
     * Same pattern for the place photo row. bind calls this before ensureReactionRowHolder, which
     * keeps the photo above the reactions.
     */
    private fun ensurePlacePhotoRowHolder(): PlaceCardHolder {
        if (placePhotoRowHolder != null) {
            return placePhotoRowHolder!!
        }

        placePhotoRowHolder = getPlacePhotoRowHolder()
        placePhotoRowHolder!!.show()
        addView(placePhotoRowHolder!!.itemView)
        return placePhotoRowHolder!!
    }

    /**
     * New reaction rows are a FeedLayoutCache with overscroll and scrollbars off, full width and
     * feed_emotion_row_height tall. Through the chained assignments below, all four margins get
     * the same feed_reaction_row_margin value.
     */
    private fun getReactionRowHolder(): MomentListHolder {
        var holder = commentPools.emotionRowViews.poll()
        if (holder == null) {
            reactionRowCreatedCount++
            val layout = FeedLayoutCache(context)

            val resources = context.resources

            layout.overScrollMode = View.OVER_SCROLL_NEVER
            layout.isHorizontalScrollBarEnabled = false
            layout.isVerticalScrollBarEnabled = false

            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.feed_emotion_row_height))
            layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.feed_reaction_row_margin)
            layoutParams.leftMargin = layoutParams.bottomMargin
            layoutParams.topMargin = layoutParams.leftMargin
            layoutParams.rightMargin = layoutParams.topMargin

            layout.layoutParams = layoutParams
            holder = MomentListHolder(context, layout)
        } else {
            reactionRowReusedCount++
        }
        return holder
    }

    /**
     * Pooled place rows come from otherRowViews; new ones are built by PlaceCardHolder.
     */
    private fun getPlacePhotoRowHolder(): PlaceCardHolder {
        var holder = commentPools.otherRowViews.poll()
        if (holder == null) {
            placeRowCreatedCount++
            holder = PlaceCardHolder(context)
        } else {
            placeRowReusedCount++
        }
        return holder
    }

    /**
     * The counters and viewPool live on the companion, so every instance in the process shares
     * them.
     */
    companion object {
        private var reactionRowCreatedCount = 0
        private var reactionRowReusedCount = 0
        private var dividerCreatedCount = 0
        private var dividerReusedCount = 0
        private var placeRowCreatedCount = 0
        private var placeRowReusedCount = 0
        private var layoutCreatedCount = 0
        private var commentCreatedCount = 0
        private var stickerCommentCreatedCount = 0
        private var stickerCommentReusedCount = 0
        private var commentReusedCount = 0

        /**
         * A cache of pools, looked up by context in each constructor.
         */
        internal val viewPool = ContextCache<FeedCommentsViewPool>()
    }

}
