package com.path.views.widget.fast

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.path.R
import com.path.base.util.ImageDrawableSetter
import com.path.base.util.ImageUtils
import com.path.base.util.AnalyticsReporter
import com.path.base.events.bus.NavigationBus
import com.path.internaluri.providers.users.UserUri
import com.path.server.path.model2.Comment
import com.path.server.path.model2.Moment
import com.path.views.widget.rendercached.UserPhotoView
import com.views.extensions.dpToPx
import com.views.extensions.getColor

/**
 * One text comment under a feed moment: the author's photo on the left, the comment text and
 * the time since it was posted beside it. Comments with a sticker use FastCommentView.
 */
class CommentItemView : ViewGroup {
    var comment: Comment? = null
        private set
    private val profilePhoto: UserPhotoView
    private val bodyText: FeedCommentTextView
    private val footerText: CommentTimeAgoView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        clipToPadding = false
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dpToPx(8f), dpToPx(6f), dpToPx(6f), dpToPx(6f))
        profilePhoto = UserPhotoView(context).apply {
            roundCornersHelper.setRadius(resources.getDimension(R.dimen.corners_radius_user_photo))
            roundCornersHelper.setColor(Color.WHITE)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener { openAuthor() }
        }
        addView(profilePhoto, ViewGroup.LayoutParams(dpToPx(35.5f), dpToPx(35.5f)))

        bodyText = FeedCommentTextView(context).apply {
            setColor(this@CommentItemView.getColor(R.color.path_black))
            setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        addView(bodyText, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        footerText = CommentTimeAgoView(context).apply {
            setColor(this@CommentItemView.getColor(R.color.med_gray))
            setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        addView(footerText, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Opens the profile of the author of the comment shown now, so a recycled view opens the
     * right one.
     */
    private fun openAuthor() {
        comment?.user?.apply {
            NavigationBus.postInternalUriEvent(UserUri.createFor(id))
            AnalyticsReporter.getInstance().trackPersonView(id, "comments_group_view")
        }
    }

    /**
     * Shows the comment; null empties the view.
     */
    fun bindComment(comment: Comment?, momentType: Moment.MomentType, imageLoader: ImageDrawableSetter) {
        if (comment != null && this.comment === comment) {
            profilePhoto.setUser(comment.user)
            return
        }
        ImageUtils.recycleView(profilePhoto)
        this.comment = comment
        if (comment == null) {
            bodyText.setComment(null)
            footerText.setComment(null)
            return
        }
        profilePhoto.setUser(comment.user)
        bodyText.setComment(comment)
        footerText.setComment(comment)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val givenWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val specs = CommentLayoutSpec(context, profilePhoto, textWidth(givenWidth))
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        profilePhoto.measure(specs.photoWidthSpec, specs.photoHeightSpec)
        bodyText.measure(specs.textWidthSpec, unspecified)
        footerText.measure(specs.textWidthSpec, unspecified)

        val textHeight = bodyText.measuredHeight + footerText.measuredHeight
        setMeasuredDimension(givenWidth, paddingTop + paddingBottom + Math.max(specs.topMargin + profilePhoto.measuredHeight, textHeight))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val specs = CommentLayoutSpec(context, profilePhoto, -1)
        val left = paddingLeft
        var top = paddingTop
        profilePhoto.layout(left, top + specs.topMargin, left + profilePhoto.measuredWidth, top + specs.topMargin + profilePhoto.measuredHeight)

        val textLeft = left + profilePhoto.measuredWidth + gapAfterPhoto()
        bodyText.layout(textLeft, top, textLeft + bodyText.measuredWidth, top + bodyText.measuredHeight)
        top += bodyText.measuredHeight
        footerText.layout(textLeft, top, textLeft + footerText.measuredWidth, top + footerText.measuredHeight)
    }

    private fun gapAfterPhoto(): Int = resources.getDimensionPixelSize(R.dimen.feed_comment_gap_after_photo)

    /**
     * The width left for the text beside the photo.
     */
    private fun textWidth(givenWidth: Int): Int =
            givenWidth - paddingLeft - paddingRight - profilePhoto.layoutParams.width - gapAfterPhoto()
}
