/*
 * Lays out one feed comment by hand: a profile photo at the top left, an optional sticker centered
 * horizontally, then body text and a time footer stacked below it. bind stores the comment and
 * sets each child's visibility. onMeasure and onLayout then walk the children in the same order
 * (sticker, body, footer) and skip hidden ones, so the heights they add up match. The click
 * listeners read comment and profilePhoto back from this view when a press happens.
 */
package com.path.views.widget.fast

import android.graphics.Color
import android.graphics.Rect
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.path.R
import com.path.base.util.ImageDrawableSetter
import com.path.base.util.ImageUtils
import com.path.base.views.StickerView
import com.path.common.stickers.StickerMeasureUtils
import com.path.common.stickers.StickerProvider
import com.path.server.path.model2.Comment
import com.path.server.path.model2.Moment
import com.views.extensions.dpToPx
import com.views.extensions.getColor
import com.path.views.widget.rendercached.UserPhotoView

class FastCommentView : ViewGroup {
    /**
     * Replaced only through bind and read by the listeners, so it always matches what is shown.
     */
    var comment: Comment? = null
        private set
    val profilePhoto: UserPhotoView
    private val bodyText: FeedCommentTextView
    private val sticker: StickerView
    private val footerText: CommentTimeAgoView
    /**
     * bind uses the same location to load the sticker and onMeasure uses it to size it.
     */
    private val stickerLocation = StickerProvider.StickerLocation.FEED

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        this.clipToPadding = false
        val resources = resources
        layoutParams = RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dpToPx(8f), dpToPx(6f), dpToPx(6f), dpToPx(6f))
        profilePhoto = UserPhotoView(context).apply {
            roundCornersHelper.setRadius(resources.getDimension(R.dimen.corners_radius_user_photo))
            roundCornersHelper.setColor(Color.WHITE)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setPadding(0, 0, this@FastCommentView.dpToPx(1.5f), this@FastCommentView.dpToPx(1.5f))
            // The listeners hold this view rather than a comment, so they act on whichever comment
            // is bound when the tap happens.
            setOnClickListener(ProfileClickListener(this@FastCommentView))
            setOnLongClickListener(ProfileLongClickListener(this@FastCommentView))
        }
        // This width and height become the photo's EXACTLY specs in CommentLayoutSpec, and the
        // height sets the row's minimum content height; this class's own measure and layout code
        // never reads the RelativeLayout rules.
        RelativeLayout.LayoutParams(dpToPx(35.5f), dpToPx(35.5f)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            rightMargin = resources.getDimensionPixelSize(R.dimen.feed_comment_gap_after_photo)
            topMargin = resources.getDimensionPixelSize(R.dimen.feed_comment_photo_top_margin)
        }.let {
            addView(profilePhoto, it)
        }

        bodyText = FeedCommentTextView(context).apply {
            setColor(this@FastCommentView.getColor(R.color.path_black))
            setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        addView(bodyText, RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT))

        sticker = StickerView(context)
        RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }.let {
            addView(sticker, it)
        }

        footerText = CommentTimeAgoView(context).apply {
            setColor(this@FastCommentView.getColor(R.color.med_gray))
            setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.BELOW, R.id.comment_wrapper)
            addRule(RelativeLayout.RIGHT_OF, R.id.comment_profile_photo)
        }.let {
            addView(footerText, it)
        }

        setOnLongClickListener(CommentCopyListener2)
    }

    fun bind(comment: Comment?, momentType: Moment.MomentType, imageLoader: ImageDrawableSetter) {
        // Rebinding the same instance, checked by identity rather than equality, only refreshes
        // the photo's user and skips reloading the sticker and text.
        if (comment != null && this.comment === comment) {
            profilePhoto.setUser(comment.user)
            return
        } else if (comment == null) {
            this.comment = null
            sticker.visibility = GONE
            clearProfilePhoto()
            return
        }

        clearProfilePhoto()
        this.comment = comment
        profilePhoto.setUser(comment.user)

        // All three content children start hidden, so a comment with only a sticker or only a body
        // shows just that part.
        bodyText.visibility = GONE
        footerText.visibility = GONE
        sticker.visibility = GONE

        comment.sticker?.let {
            sticker.loadSticker(it, false, stickerLocation)
            sticker.visibility = VISIBLE
        }

        comment.body?.let {
            bodyText.setComment(comment)
            footerText.setComment(comment)
            bodyText.visibility = VISIBLE
            footerText.visibility = VISIBLE
        }

        // Schedules a new measure pass because the visible children and their contents may have
        // changed.
        super.requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val givenWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        // Example: 400 px given, with 16 px left and 12 px right padding, yields a text spec of
        // AT_MOST 372.
        val specs = buildLayoutSpec(givenWidth - paddingLeft - paddingRight)

        var heightUsed = 0
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        profilePhoto.measure(specs.photoWidthSpec, specs.photoHeightSpec)

        if (sticker.visibility != GONE) {
            // The non-null assertion holds because bind shows the sticker only after storing a
            // non-null comment that has a sticker.
            sticker.measure(View.MeasureSpec.makeMeasureSpec(StickerMeasureUtils.getWidthForLocation(comment!!.sticker, stickerLocation), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(StickerMeasureUtils.getHeightForLocation(comment!!.sticker, stickerLocation), View.MeasureSpec.EXACTLY));
            heightUsed += sticker.measuredHeight + dpToPx(6)
        }
        if (bodyText.visibility != GONE) {
            bodyText.measure(specs.textWidthSpec, h)
            heightUsed += bodyText.measuredHeight
        }
        if (footerText.visibility != GONE) {
            footerText.measure(specs.textWidthSpec, h)
            heightUsed += footerText.measuredHeight
        }

        // Example: a 100 sticker, a 12 px gap, a 40 body and a 30 footer give 182, which beats a
        // 71 px photo, so with 24 px of vertical padding the row is 206 px.
        setMeasuredDimension(givenWidth, paddingBottom + paddingTop + Math.max(profilePhoto.layoutParams.height, heightUsed))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val specs = buildLayoutSpec(-1)
        val spacing = paddingLeft
        var topOffset = paddingTop
        val width = r - l - paddingRight

        profilePhoto.layout(spacing, topOffset + specs.topMargin, spacing + profilePhoto.measuredWidth, topOffset + specs.topMargin + profilePhoto.measuredHeight)

        if (sticker.visibility == View.VISIBLE) {
            // Centers the sticker between the left padding and the right padding edge: with width
            // 388, spacing 16 and a 100 px sticker, round(186 - 50) + 16 gives 152.
            val stickerSpacing = spacing + Math.round((width - spacing)/2f - sticker.measuredWidth/2f)
            sticker.layout(stickerSpacing, topOffset, stickerSpacing + sticker.measuredWidth, topOffset + sticker.measuredHeight)
            topOffset += sticker.measuredHeight + dpToPx(6)
        }
        if (bodyText.visibility == View.VISIBLE) {
            // Body and footer share the photo's left offset and start below the sticker and its 6
            // dp gap.
            bodyText.layout(spacing, topOffset, spacing + bodyText.measuredWidth, topOffset + bodyText.measuredHeight)
            topOffset += bodyText.measuredHeight
        }
        if (footerText.visibility == View.VISIBLE)
            footerText.layout(spacing, topOffset, spacing + footerText.measuredWidth, topOffset + footerText.measuredHeight)

    }

    private fun buildLayoutSpec(usableWidth: Int): CommentLayoutSpec =
            CommentLayoutSpec(context, profilePhoto, usableWidth)

    private fun clearProfilePhoto() {
        ImageUtils.recycleView(profilePhoto)
    }

    // Invalidation requests are ignored for this view.
    override fun invalidate() = Unit
    override fun invalidate(l: Int, t: Int, r: Int, b: Int) = Unit
    override fun invalidate(dirty: Rect) = Unit
}
