/*
 * Builds, in code, a YouTube link preview whose ratio is set to 1.7777778 (16 / 9). It holds a
 * rounded, center-cropped thumbnail filling the layout, a dim strip along the bottom, a centered
 * play button, and a bold white title of up to two lines with a grey domain line just above it.
 * Each of the four constructors runs the same setup after its superclass call, so the children
 * exist before any caller sets urlPreview. Setting urlPreview then fills in the title, domain and
 * thumbnail.
 */
package com.path.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.path.R
import com.path.base.util.network.HttpCachedImageLoader
import com.path.server.path.model2.UrlPreview
import com.view.dimensions.dpToPx
import com.view.dimensions.pxToDp

/**
 * Children are placed with RelativeLayout.LayoutParams rules; their ids are set first so the
 * domain view's ABOVE rule can refer to desc_view.
 */
class YoutubePreviewLayout : RatioLayout {
    /**
     * Added first, so it fills the layout beneath every other child.
     */
    private val thumbnailView: RoundedImageView
    /**
     * Bottom-aligned dim drawable, drawn over the thumbnail and under the play button and text,
     * because children draw in the order they are added.
     */
    private val backgroundView: ImageView
    /**
     * Centered in the layout at its own image size.
     */
    private val playButton: ImageView
    /**
     * Module-visible, unlike the first three children; pinned to the layout's bottom edge.
     */
    internal val descView: TextView
    /**
     * Module-visible; kept directly above descView, so it moves up when the title wraps to a
     * second line.
     */
    internal val domainView: TextView

    /**
     * The backing field is stored before the null check. After null is assigned, the getter
     * returns null, yet the texts and thumbnail keep whatever the previous preview set.
     */
    var urlPreview: UrlPreview? = null
    set(urlPreview) {
        field = urlPreview
        if (urlPreview != null) {
            descView.setText(urlPreview.title)
            domainView.setText(urlPreview.domain)

            // With no thumbnails object, the image view is left unchanged, while the title and
            // domain are still updated.
            val thumbnails = urlPreview.thumbnails
            if (thumbnails != null) {
                // Prefers xxlarge and falls back to original only when xxlarge is null; if both
                // are null, null goes to the loader.
                val thumbnail = thumbnails.xxlarge ?: thumbnails.original
                HttpCachedImageLoader.getInstance().setDrawableOnImageView(thumbnailView, thumbnail)
            }
        }
    }

    /**
     * Code-only constructor. All four constructors repeat the same child setup, so a change to one
     * copy must be made in all four to keep the previews identical.
     */
    constructor(context: Context?): super(context) {
        thumbnailView = RoundedImageView(getContext())
        backgroundView = ImageView(getContext())
        playButton = ImageView(getContext())
        descView = TextView(getContext())
        domainView = TextView(getContext())

        // 1.7777778 is 16 divided by 9.
        setRatio(1.7777778f)

        // The image_view, bg_view, play_button, desc_view and domain_view ids give each child a
        // fixed id; only desc_view is referenced by a rule here.
        thumbnailView.setId(R.id.image_view)
        thumbnailView.setOval(false)
        thumbnailView.setCornerRadius(pxToDp(3.0f))
        // CENTER_CROP fills the whole thumbnail area and crops the image's overflow instead of
        // letterboxing it.
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        thumbnailView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.white_rounded_3dp))

        backgroundView.setId(R.id.bg_view)
        backgroundView.setBackgroundResource(R.drawable.dim_youtube_moment_timeline)
        playButton.setId(R.id.play_button)
        playButton.setImageResource(R.drawable.btn_play_seekbar_video)

        // The domain view's ABOVE rule depends on this id, so changing it here alone would detach
        // the domain line from the title.
        descView.setId(R.id.desc_view)
        descView.setMaxLines(2)
        // Text sizes are in sp, so they follow the user's font scale, while paddings are converted
        // from dp to pixels with dpToPx.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        descView.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
        descView.setTypeface(Typeface.DEFAULT_BOLD)
        descView.setLineSpacing(pxToDp(2.0f), 1.0f)
        descView.setGravity(Gravity.BOTTOM)
        // 13 dp on the left, right and bottom and none on top, so the title text sits 13 dp in
        // from the side and bottom edges.
        descView.setPadding(dpToPx(13.0f), dpToPx(0.0f), dpToPx(13.0f), dpToPx(13.0f))

        domainView.setId(R.id.domain_view)
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        // Opaque grey with 197 on each of red, green and blue, set directly rather than from a
        // color resource.
        domainView.setTextColor(Color.argb(255, 197, 197, 197))
        domainView.setTypeface(Typeface.DEFAULT_BOLD)
        // The same 13 dp side padding as the title lines both texts up at the same left edge; with
        // no vertical padding, the domain line sits directly on the title's top.
        domainView.setPadding(dpToPx(13.0f), dpToPx(0), dpToPx(13.0f), dpToPx(0))

        // Add order is draw order: thumbnail, dim strip, play button, title, then domain, each
        // drawn over the ones before.
        addView(thumbnailView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The variable is reassigned to a fresh LayoutParams for each child; reusing one object
        // would carry earlier rules onto later children and share them.
        var layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(backgroundView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(playButton, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(descView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Because ABOVE refers to desc_view, the domain line's bottom follows the title's top
        // however many lines the title takes.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.desc_view)
        addView(domainView, layoutParams)
    }

    /**
     * Inflation constructor: attrs go only to the superclass, and the children are built and
     * styled exactly as in the code-only constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        thumbnailView = RoundedImageView(getContext())
        backgroundView = ImageView(getContext())
        playButton = ImageView(getContext())
        descView = TextView(getContext())
        domainView = TextView(getContext())

        setRatio(1.7777778f)

        thumbnailView.setId(R.id.image_view)
        thumbnailView.setOval(false)
        thumbnailView.setCornerRadius(pxToDp(3.0f))
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        thumbnailView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.white_rounded_3dp))

        backgroundView.setId(R.id.bg_view)
        backgroundView.setBackgroundResource(R.drawable.dim_youtube_moment_timeline)
        playButton.setId(R.id.play_button)
        playButton.setImageResource(R.drawable.btn_play_seekbar_video)

        descView.setId(R.id.desc_view)
        // With at most two lines, a longer title shows only its first two lines.
        descView.setMaxLines(2)
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        descView.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
        descView.setTypeface(Typeface.DEFAULT_BOLD)
        descView.setLineSpacing(pxToDp(2.0f), 1.0f)
        descView.setGravity(Gravity.BOTTOM)
        descView.setPadding(dpToPx(13.0f), dpToPx(0.0f), dpToPx(13.0f), dpToPx(13.0f))

        domainView.setId(R.id.domain_view)
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        domainView.setTextColor(Color.argb(255, 197, 197, 197))
        domainView.setTypeface(Typeface.DEFAULT_BOLD)
        domainView.setPadding(dpToPx(13.0f), dpToPx(0), dpToPx(13.0f), dpToPx(0))

        // Thumbnail is MATCH_PARENT in both directions, so its size is whatever the superclass
        // measures for this layout.
        addView(thumbnailView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        var layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(backgroundView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(playButton, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(descView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.desc_view)
        addView(domainView, layoutParams)
    }

    /**
     * Same setup, with the default style attribute passed on to the superclass along with attrs.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        thumbnailView = RoundedImageView(getContext())
        backgroundView = ImageView(getContext())
        playButton = ImageView(getContext())
        descView = TextView(getContext())
        domainView = TextView(getContext())

        setRatio(1.7777778f)

        thumbnailView.setId(R.id.image_view)
        thumbnailView.setOval(false)
        thumbnailView.setCornerRadius(pxToDp(3.0f))
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        thumbnailView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.white_rounded_3dp))

        backgroundView.setId(R.id.bg_view)
        backgroundView.setBackgroundResource(R.drawable.dim_youtube_moment_timeline)
        playButton.setId(R.id.play_button)
        playButton.setImageResource(R.drawable.btn_play_seekbar_video)

        descView.setId(R.id.desc_view)
        descView.setMaxLines(2)
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        descView.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
        descView.setTypeface(Typeface.DEFAULT_BOLD)
        // Line spacing adds pxToDp(2.0f) extra pixels between lines with a multiplier of 1, so
        // only that fixed amount is added.
        descView.setLineSpacing(pxToDp(2.0f), 1.0f)
        descView.setGravity(Gravity.BOTTOM)
        descView.setPadding(dpToPx(13.0f), dpToPx(0.0f), dpToPx(13.0f), dpToPx(13.0f))

        domainView.setId(R.id.domain_view)
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        domainView.setTextColor(Color.argb(255, 197, 197, 197))
        domainView.setTypeface(Typeface.DEFAULT_BOLD)
        domainView.setPadding(dpToPx(13.0f), dpToPx(0), dpToPx(13.0f), dpToPx(0))

        addView(thumbnailView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        var layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(backgroundView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // CENTER_IN_PARENT keeps the play button centered horizontally and vertically at any
        // layout size.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(playButton, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(descView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.desc_view)
        addView(domainView, layoutParams)
    }

    @TargetApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        thumbnailView = RoundedImageView(getContext())
        backgroundView = ImageView(getContext())
        playButton = ImageView(getContext())
        descView = TextView(getContext())
        domainView = TextView(getContext())

        setRatio(1.7777778f)

        thumbnailView.setId(R.id.image_view)
        thumbnailView.setOval(false)
        thumbnailView.setCornerRadius(pxToDp(3.0f))
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        // The white_rounded_3dp drawable sits as the thumbnail's background, under the loaded
        // image.
        thumbnailView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.white_rounded_3dp))

        backgroundView.setId(R.id.bg_view)
        backgroundView.setBackgroundResource(R.drawable.dim_youtube_moment_timeline)
        playButton.setId(R.id.play_button)
        playButton.setImageResource(R.drawable.btn_play_seekbar_video)

        descView.setId(R.id.desc_view)
        descView.setMaxLines(2)
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        descView.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
        descView.setTypeface(Typeface.DEFAULT_BOLD)
        descView.setLineSpacing(pxToDp(2.0f), 1.0f)
        descView.setGravity(Gravity.BOTTOM)
        descView.setPadding(dpToPx(13.0f), dpToPx(0.0f), dpToPx(13.0f), dpToPx(13.0f))

        domainView.setId(R.id.domain_view)
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        domainView.setTextColor(Color.argb(255, 197, 197, 197))
        domainView.setTypeface(Typeface.DEFAULT_BOLD)
        domainView.setPadding(dpToPx(13.0f), dpToPx(0), dpToPx(13.0f), dpToPx(0))

        addView(thumbnailView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        var layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addView(backgroundView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(playButton, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // desc_view and bg_view share ALIGN_PARENT_BOTTOM, so the dim strip and the title both
        // start from the layout's bottom edge.
        addView(descView, layoutParams)
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.desc_view)
        addView(domainView, layoutParams)
    }
}
