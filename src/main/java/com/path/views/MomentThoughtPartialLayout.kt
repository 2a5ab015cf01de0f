/*
 * Draws one feed item for a thought moment inside a bubble background. The item can hold a
 * sticker, a YouTube preview, a URL preview, a headline, an emotion button and a comments block.
 * Setting `moment` decides which children are visible and styles the bubble and emotion button for
 * the YouTube or plain-thought case. `onMeasure` then builds one running height from the visible
 * children and stores `feedCommentsTop`, which `onLayout` reuses, so layout relies on a measure
 * pass having run first. `setMomentType` and `setFastScrollingMode` reset the sticker state and
 * hide children, and in fast scrolling a non-sticker moment measures to the fixed
 * `FastMomentView.feedMinHeight`.
 */
package com.path.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.path.R
import com.path.base.App
import com.path.base.util.BaseViewUtils
import com.path.base.util.ImageUtils
import com.path.base.util.network.HttpCachedImageLoader
import com.path.base.views.UrlPreviewLayout
import com.path.common.cache2.ContextCache
import com.path.common.stickers.StickerProvider
import com.path.common.util.CommonsViewUtils
import com.path.server.path.model2.Moment
import com.path.views.widget.FeedCommentsLayout
import com.path.views.widget.fast.MomentThoughtHeadlineTextView
import com.path.views.widget.fast.layout.CustomViewGroupLayout
import com.path.views.widget.fast.layout.FastMomentView
import java.lang.ref.WeakReference

class MomentThoughtPartialLayout : CustomViewGroupLayout, FastMomentView {
    /**
     * Assigning a moment reconfigures the children and their styling. Assigning null stores it and
     * leaves every child as it was.
     */
    var moment: Moment? = null
        set(moment) {
            // The field is stored before branching, so `thoughtMain.setMoment(this.moment)` below
            // reads the new moment.
            field = moment
            if (moment != null) {
                // Cached here because `onMeasure` and `onLayout` branch on it without touching the
                // moment.
                youtube = moment.isYoutube
                // A sticker is shown only for a sticker-type moment that is not YouTube, so the
                // YouTube case wins when both hold.
                if (moment.type == Moment.MomentType.sticker && !youtube) {
                    // Held weakly; measure and layout skip sizing and placing the sticker once the
                    // referent has been collected.
                    stickerRef = WeakReference(moment.sticker)
                    sticker.visibility = View.VISIBLE
                    val scaledUrl = moment.sticker.getScaledUrl(StickerProvider.StickerLocation.FEED)
                    // If the bitmap is already cached in memory or on disk, it is applied at once;
                    // otherwise a loading background shows while the loader fills the view.
                    val bitmap = HttpCachedImageLoader.getCachedBitmapEvenInDisk(scaledUrl)
                    if (bitmap != null) {
                        sticker.setImageBitmap(bitmap)
                        // A resource id of 0 removes any loading background left over from an
                        // earlier bind of this recycled view.
                        sticker.setBackgroundResource(0)
                    } else {
                        sticker.setBackgroundResource(R.drawable.stickermoment_loading)
                        HttpCachedImageLoader.getInstance().setDrawableOnImageView(sticker, scaledUrl, 0, StickerClearListener(this))
                    }
                } else {
                    sticker.visibility = View.GONE
                }

                // The YouTube branch hides the URL preview and the headline, and gives all three
                // clickable parts of the preview the same listener.
                if (youtube) {
                    youtubePreviewLayout.visibility = View.VISIBLE
                    youtubePreviewLayout.urlPreview = moment.urlPreview
                    urlPreviewLayout.visibility = View.GONE

                    thoughtMain.visibility = View.GONE
                    youtubePreviewLayout.setOnClickListener(clickListener)
                    youtubePreviewLayout.descView.setOnClickListener(clickListener)
                    youtubePreviewLayout.domainView.setOnClickListener(clickListener)

                    BaseViewUtils.setBackgroundCompat(bubbleView, ContextCompat.getDrawable(context, R.drawable.comment_bubble))
                    // Setting a background drawable makes the bubble adopt that drawable's
                    // padding, and copying it onto this layout keeps the children inside the
                    // bubble art.
                    setPadding(bubbleView.paddingLeft, bubbleView.paddingTop, bubbleView.paddingRight,
                            bubbleView.paddingBottom)

                    // Both branches set the same set of emotion button properties, so a recycled
                    // view that switches between YouTube and thought keeps no stale style.
                    emotionButton.setBackgroundResource(R.drawable.photo_pill_selector_media)
                    emotionButton.setEmotionResId(R.drawable.emotion_button_feed_photo)
                    emotionButton.setInnerCircleResId(R.drawable.emotion_button_feed_favorite_photo)
                    emotionButton.setLockResId(R.drawable.emotion_button_feed_lock_photo)
                    emotionButton.setOpenResId(R.drawable.emotion_button_feed_open_photo)
                    emotionButton.setDefaultPaddingLeft(CommonsViewUtils.dpToPx(8f))
                    emotionButton.setTextColor(ContextCompat.getColor(emotionButton.context, R.color.white))
                    emotionButton.minWidth = emotionButton.resources.getDimensionPixelSize(R.dimen.feed_media_emotion_width)
                } else {
                    youtubePreviewLayout.visibility = View.GONE
                    urlPreviewLayout.setUrlPreview(moment.urlPreview)
                    thoughtMain.visibility = View.VISIBLE
                    thoughtMain.setMoment(this.moment)
                    BaseViewUtils.setBackgroundCompat(bubbleView, ContextCompat.getDrawable(context, R.drawable.thought_bubble))
                    setPadding(bubbleView.paddingLeft, bubbleView.paddingTop, bubbleView.paddingRight,
                            bubbleView.paddingBottom)
                    emotionButton.setBackgroundResource(R.drawable.emotion_button_background_on_white)
                    emotionButton.setEmotionResId(R.drawable.emotion_button_feed_thought)
                    emotionButton.setInnerCircleResId(R.drawable.emotion_button_feed_favorite_thought)
                    emotionButton.setLockResId(R.drawable.emotion_button_feed_lock_thought)
                    emotionButton.setOpenResId(R.drawable.emotion_button_feed_open_thought)
                    emotionButton.setDefaultPaddingLeft(CommonsViewUtils.dpToPx(5f))
                    emotionButton.setTextColor(ContextCompat.getColor(emotionButton.context, R.color.emotion_button_text_on_white))
                    emotionButton.minWidth = emotionButton.resources.getDimensionPixelSize(R.dimen.feed_thought_emotion_width)
                }
            }
        }
    /**
     * Written only by `setMomentType`; fast scrolling reads it to choose the sticker's visibility
     * and whether the height is fixed.
     */
    private var momentType: Moment.MomentType? = null
    /**
     * Cleared and set to null by `setMomentType` and by entering fast scrolling, which makes
     * measure and layout treat the sticker as absent.
     */
    private var stickerRef: WeakReference<StickerProvider>? = null
    lateinit var thoughtMain: MomentThoughtHeadlineTextView
    lateinit var sticker: ImageView
    private lateinit var emotionButton: EmotionButton
    private lateinit var feedCommentsLayout: FeedCommentsLayout
    private lateinit var youtubePreviewLayout: YoutubePreviewLayout
    private lateinit var urlPreviewLayout: UrlPreviewLayout
    private lateinit var bubbleView: View
    private var fastScrollingMode: Boolean = false
    private val clickListener = YoutubeMomentClickListener(this)
    /**
     * Computed in `onMeasure` and read in `onLayout`, so it is only valid after a measure pass.
     */
    private var feedCommentsTop: Int = 0
    private var youtube: Boolean = false

    /**
     * Emotion button measure specs, shared between instances through a per-context cache.
     */
    private val sizes: EmotionMeasureSpecs

    var isMixedFeed: Boolean = false

    constructor(context: Context) : super(context) {
        // Reuses the cached specs when they belong to this context and builds new ones otherwise.
        sizes = sizesCache.getIfSameContext(context) ?: EmotionMeasureSpecs(context)
        // Lets children draw into this view's padding, which is copied from the bubble's padding.
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        sizes = sizesCache.getIfSameContext(context) ?: EmotionMeasureSpecs(context)
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        sizes = sizesCache.getIfSameContext(context) ?: EmotionMeasureSpecs(context)
        clipToPadding = false
    }

    /**
     * Binds the children from the inflated layout and must run before any other member uses them;
     * a cast fails if an id is missing or the view has another type.
     */
    override fun setupViews() {
        youtubePreviewLayout = findViewById<View>(R.id.youtube_preview_layout) as YoutubePreviewLayout
        bubbleView = findViewById<View>(R.id.bubble_view)!!
        emotionButton = findViewById<View>(R.id.comment_button) as EmotionButton
        feedCommentsLayout = findViewById<View>(R.id.feed_comments) as FeedCommentsLayout
        thoughtMain = findViewById<View>(R.id.thought_main) as MomentThoughtHeadlineTextView
        urlPreviewLayout = findViewById<View>(R.id.url_preview_thought) as UrlPreviewLayout
        sticker = findViewById<View>(R.id.sticker) as ImageView
    }

    /**
     * Adds the heights of the visible children from the top down into `minimumHeight`, and also
     * records `feedCommentsTop` for `onLayout`.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var itemWidth = availableWidth - paddingLeft - paddingRight

        var youtubeHeight = 0
        if (youtubePreviewLayout.visibility == View.VISIBLE) {
            // The preview takes the full content width exactly, and its height is left
            // unconstrained.
            youtubePreviewLayout.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // below a youtube preview the bubble is indented past the avatar and track column
            itemWidth -= if (isMixedFeed)
                Math.round(
                        resources.getDimension(R.dimen.feed_thought_left_margin) +
                                resources.getDimension(R.dimen.mixed_feed_avatar_width) +
                                resources.getDimension(R.dimen.feed_item_track_width)
                )
            else
                Math.round(
                        resources.getDimension(R.dimen.feed_thought_left_margin) +
                                resources.getDimension(R.dimen.user_feed_additional_offset_left) +
                                resources.getDimension(R.dimen.feed_item_track_width)
                )
            // The height includes a 5dp gap. The bubble is measured to the total height minus this
            // value, so it covers only the area below the preview.
            youtubeHeight = youtubePreviewLayout.measuredHeight + CommonsViewUtils.dpToPx(5f)
        }

        // Matches `t2` in `onLayout`; for example, a 200px preview with 10dp = 30px gives
        // `youtubeHeight` 215 at 5dp = 15px, and a `childTop` of 245.
        val childTop = if (youtubeHeight == 0) bubbleVerticalPadding else CommonsViewUtils.dpToPx(10f) + youtubeHeight
        val height: Int

        // In the YouTube case the button sits over the preview's corner, so it adds 0 height.
        // Otherwise the bubble must be at least as tall as the button plus the top padding.
        if (youtube) {
            emotionButton.measure(sizes.mediaEmotionWidthSpec, sizes.mediaEmotionHeightSpec)
            height = 0
        } else {
            emotionButton.measure(sizes.thoughtEmotionWidthSpec, sizes.thoughtEmotionHeightSpec)
            height = emotionButton.measuredHeight + bubbleTopPadding
        }

        var stickerHeight = 0
        var noSticker = true
        // `noSticker` becomes false whenever the sticker is shown with a reference, even if the
        // referent is already gone.
        if (sticker.visibility != View.GONE && stickerRef != null) {
            noSticker = false
            val s = stickerRef!!.get()
            if (s != null) {
                // With inset 10, max 200 and item width 150, `expectedWidth` = min(220,150) − 20 =
                // 130. A 260×200 sticker is scaled to h = 200·130/260 = 100 and width 150, while a
                // 100×80 sticker stays 80 high and is 120 wide. The division truncates.
                val expectedWidth = minOf(stickerInset * 2 + maxStickerWidth, itemWidth) - stickerInset * 2
                var width = s.getScaledWidth(StickerProvider.StickerLocation.FEED)
                var h = s.getScaledHeight(StickerProvider.StickerLocation.FEED)
                if (width > expectedWidth) {
                    h = h * expectedWidth / width
                    width = expectedWidth + stickerInset * 2
                } else {
                    width += stickerInset * 2
                }
                val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
                sticker.measure(widthSpec, heightSpec)
                // Includes the top margin above the sticker and the gap below it, the same amount
                // `onLayout` adds to `t2` after placing the sticker.
                stickerHeight = sticker.measuredHeight + feedTopMargin + stickerGap
            }
        }

        var thoughtHeight = 0
        if (thoughtMain.visibility != View.GONE) {
            // The right margin is taken off only when no sticker is present, and AT_MOST lets
            // short text measure narrower.
            val w = itemWidth - (if (noSticker) headlineRightMargin else 0)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST)
            thoughtMain.measure(widthSpec, heightMeasureSpec)
            thoughtHeight = thoughtMain.measuredHeight
        }
        val additionalHeight = stickerHeight + thoughtHeight

        // The content height is the larger of the emotion-button block and the sticker plus
        // headline stack.
        var minimumHeight = childTop + maxOf(height, additionalHeight)
        if (sticker.visibility != View.GONE) {
            if (thoughtMain.visibility == View.GONE) {
                // A sticker with no headline gets `bubbleOverlap` added, which equals bubble
                // padding + top margin − gap. This replaces the trailing gap already counted in
                // `stickerHeight`.
                minimumHeight += bubbleOverlap
            }
        }

        if (urlPreviewLayout.visibility != View.GONE) {
            val urlPreviewParams = urlPreviewLayout.layoutParams as ViewGroup.MarginLayoutParams
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                    itemWidth - urlPreviewParams.leftMargin - urlPreviewParams.rightMargin,
                    View.MeasureSpec.EXACTLY)
            urlPreviewLayout.measure(widthSpec, heightMeasureSpec)
            // The preview's own padding is added on top of its height, because `onLayout` offsets
            // its top and bottom edges by that padding.
            minimumHeight += urlPreviewLayout.measuredHeight + (urlPreviewLayout.paddingTop + urlPreviewLayout.paddingBottom)
            // When the emotion-button block set the height, one top padding is taken back so it is
            // not counted twice above the preview.
            if (height > additionalHeight) {
                minimumHeight -= bubbleTopPadding
            }
        }

        if (feedCommentsLayout.visibility != View.GONE) {
            val feedCommentsParams = feedCommentsLayout.layoutParams as ViewGroup.MarginLayoutParams
            // Saved so `onLayout` places the comments at exactly the height measured here.
            feedCommentsTop = minimumHeight + feedCommentsParams.topMargin
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                    itemWidth - feedCommentsParams.leftMargin - feedCommentsParams.rightMargin,
                    View.MeasureSpec.EXACTLY)
            feedCommentsLayout.measure(widthSpec, heightMeasureSpec)
            minimumHeight = feedCommentsTop + feedCommentsLayout.measuredHeight + feedCommentsParams.bottomMargin
        } else {
            // A plain headline with no sticker and no comments, taller than the button block, gets
            // bottom padding, adjusted by the headline's own top minus bottom padding.
            if (sticker.visibility == View.GONE &&
                    thoughtMain.visibility != View.GONE &&
                    minimumHeight > bubbleVerticalPadding + height) {
                minimumHeight += (bubbleVerticalPadding + thoughtMain.paddingTop - thoughtMain.paddingBottom)
            }
        }

        // while fast scrolling, non-sticker moments take a fixed placeholder height
        val isFixedHeight = fastScrollingMode && momentType != Moment.MomentType.sticker

        // The bubble spans the full width including padding, and its height leaves out the YouTube
        // area above it.
        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(itemWidth + paddingLeft + paddingRight, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((if (isFixedHeight) FastMomentView.feedMinHeight else minimumHeight) - youtubeHeight, View.MeasureSpec.EXACTLY))

        if (isFixedHeight) {
            setMeasuredDimension(availableWidth, FastMomentView.feedMinHeight)
        } else {
            setMeasuredDimension(availableWidth, minimumHeight)
        }
    }

    /**
     * Repeats the offsets from `onMeasure` (YouTube indent, `childTop`, sticker advance) and uses
     * the sizes and `feedCommentsTop` it stored.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        var youtubeHeight = 0
        if (youtubePreviewLayout.visibility == View.VISIBLE) {
            val w = youtubePreviewLayout.measuredWidth
            // The preview is placed at the view's top-left corner, ignoring padding, since its
            // width already excludes the padding.
            youtubePreviewLayout.layout(0, 0, w, youtubePreviewLayout.measuredHeight)
            left += if (isMixedFeed)
                Math.round(
                        resources.getDimension(R.dimen.feed_thought_left_margin) +
                                resources.getDimension(R.dimen.mixed_feed_avatar_width) +
                                resources.getDimension(R.dimen.feed_item_track_width)
                )
            else
                Math.round(
                        resources.getDimension(R.dimen.feed_thought_left_margin) +
                                resources.getDimension(R.dimen.user_feed_additional_offset_left) +
                                resources.getDimension(R.dimen.feed_item_track_width)
                )
            youtubeHeight = youtubePreviewLayout.measuredHeight + CommonsViewUtils.dpToPx(5f)
        }
        // Without a preview, `left` equals `paddingLeft`, so the bubble starts at 0. With a
        // preview it is shifted by the same indent that narrowed `itemWidth`.
        val l1 = left - paddingLeft
        val r1 = left - paddingLeft + bubbleView.measuredWidth
        val b1 = youtubeHeight + bubbleView.measuredHeight

        bubbleView.layout(l1, youtubeHeight, r1, b1)
        // Same value as `childTop` in `onMeasure`.
        var t2 = if (youtubeHeight == 0) bubbleVerticalPadding else youtubeHeight + CommonsViewUtils.dpToPx(10f)

        // Placed only when the referent still exists, which is the same condition under which
        // `onMeasure` measured the sticker.
        if (sticker.visibility != View.GONE && stickerRef != null && stickerRef!!.get() != null) {
            // Centred horizontally on the bubble rather than aligned to the content's left edge.
            val centerX = (bubbleView.left + bubbleView.right) / 2f
            val l2 = Math.round(centerX - sticker.measuredWidth / 2f)
            val t3 = t2 + feedTopMargin
            val r2 = l2 + sticker.measuredWidth
            val b2 = t3 + sticker.measuredHeight
            sticker.layout(l2, t3, r2, b2)
            t2 += feedTopMargin + sticker.measuredHeight + stickerGap
        }

        var emotionRight: Int
        var emotionTop: Int
        // Right-aligned using the width `r - l`. In the YouTube case it sits 6dp in from the
        // preview's top-right corner, and otherwise at the bubble's vertical padding.
        if (youtube) {
            emotionRight = r - l - CommonsViewUtils.dpToPx(6f)
            emotionTop = CommonsViewUtils.dpToPx(6f)
        } else {
            emotionRight = r - l - emotionHorizontalMargin
            emotionTop = bubbleVerticalPadding
        }
        val l2 = emotionRight - emotionButton.measuredWidth
        val emotionBottom = emotionTop + emotionButton.measuredHeight
        emotionButton.layout(l2, emotionTop, emotionRight, emotionBottom)

        var thoughtHeight = 0
        if (thoughtMain.visibility != View.GONE) {
            thoughtHeight = thoughtMain.measuredHeight
            var t3 = t2
            var l3 = left
            var r3 = l3 + thoughtMain.measuredWidth
            val b3 = t3 + thoughtMain.measuredHeight
            // Starts at `left`, which includes the padding and any YouTube indent, just below the
            // sticker if there is one.
            thoughtMain.layout(l3, t3, r3, b3)
        }

        if (urlPreviewLayout.visibility != View.GONE) {
            // Goes below the headline plus the top margin; its edges are then pushed down by its
            // own top and bottom padding.
            val t4 = t2 + thoughtHeight + feedTopMargin
            val l4 = left
            val r4 = l4 + urlPreviewLayout.measuredWidth
            val b4 = t4 + urlPreviewLayout.measuredHeight
            urlPreviewLayout.layout(l4, t4 + urlPreviewLayout.paddingTop, r4, b4 + urlPreviewLayout.paddingBottom)
        }

        if (feedCommentsLayout.visibility != View.GONE) {
            val l3 = left
            val t3 = feedCommentsTop
            val r3 = l3 + feedCommentsLayout.measuredWidth
            val b3 = feedCommentsTop + feedCommentsLayout.measuredHeight

            feedCommentsLayout.layout(l3, t3, r3, b3)
        }
    }

    /**
     * Entering fast scrolling clears the bubble background, hides comments and headline, frees the
     * sticker image and drops its reference. A sticker moment keeps its sticker INVISIBLE instead
     * of GONE.
     */
    override fun setFastScrollingMode(fastScrollingMode: Boolean) {
        this.fastScrollingMode = fastScrollingMode
        if (fastScrollingMode) {
            BaseViewUtils.setBackgroundCompat(bubbleView, ContextCompat.getDrawable(context, R.color.clear))
            feedCommentsLayout.visibility = View.GONE
            thoughtMain.visibility = View.GONE
            ImageUtils.recycleView(sticker)
            if (stickerRef != null) {
                stickerRef!!.clear()
                stickerRef = null
            }
            sticker.visibility = if (momentType == Moment.MomentType.sticker) View.INVISIBLE else View.GONE
        } else {
            // Only the bubble background is restored here; the headline becomes visible again when
            // `moment` is set.
            val moment = moment
            if (moment != null) {
                if (moment.isYoutube) {
                    BaseViewUtils.setBackgroundCompat(bubbleView, ContextCompat.getDrawable(context, R.drawable.comment_bubble))
                } else {
                    BaseViewUtils.setBackgroundCompat(bubbleView, ContextCompat.getDrawable(context, R.drawable.thought_bubble))
                }
            }
        }
        // Passed on so the emotion button can switch modes along with the row.
        emotionButton.setFastScrollingMode(fastScrollingMode)
    }

    /**
     * Resets a recycled row for a new moment type before `moment` is set. It frees the sticker
     * image, hides the headline and drops the sticker reference.
     */
    override fun setMomentType(type: Moment.MomentType) {
        ImageUtils.recycleView(sticker)
        momentType = type
        sticker.visibility = if (momentType == Moment.MomentType.sticker) View.INVISIBLE else View.GONE
        thoughtMain.visibility = View.GONE
        if (stickerRef != null) {
            stickerRef!!.clear()
            stickerRef = null
        }
    }

    /**
     * Pixel sizes are read once from the application resources when the class is first used, and
     * all instances share them.
     */
    companion object {

        private val stickerGap = CommonsViewUtils.dpToPx(6f)

        private val sizesCache = ContextCache<EmotionMeasureSpecs>()

        private val bubbleVerticalPadding = App.getAppContext().resources.getDimensionPixelSize(R.dimen.thought_bubble_vertical_padding)
        private val maxStickerWidth = App.getAppContext().resources.getDimensionPixelSize(R.dimen.thought_feed_max_sticker_width)
        private val feedTopMargin = App.getAppContext().resources.getDimensionPixelSize(R.dimen.thought_feed_top_margin)
        /**
         * With padding 12, margin 8 and gap 6, `bubbleOverlap` = 14, the extra height a
         * sticker-only bubble receives.
         */
        private val bubbleOverlap = bubbleVerticalPadding + feedTopMargin - stickerGap
        /**
         * The sticker's side inset reuses the top margin, and `bubbleTopPadding` below reuses the
         * vertical padding.
         */
        private val stickerInset = feedTopMargin
        private val emotionHorizontalMargin = App.getAppContext().resources.getDimensionPixelSize(R.dimen.thought_feed_emotion_horizontal_margin)
        private val bubbleTopPadding = bubbleVerticalPadding
        private val headlineRightMargin = App.getAppContext().resources.getDimensionPixelSize(R.dimen.thought_feed_headline_right_margin)
    }
}
