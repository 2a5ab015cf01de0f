/*
 * Fills an already-inflated shopping section for a Moment, finding each child by id, so every
 * listed view must exist or the !! calls throw. bindMoment shows or hides the product name,
 * category, price, link and chat buttons depending on whether the moment has shopping data. It
 * then sets the caption, comment-count button, date, URL preview and bottom padding. The click
 * listeners receive the moment and the isDetail flag, and runInBackground starts a fetch on the
 * RxJava IO scheduler.
 */
package com.path.views

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.path.R
import com.path.base.UserSession
import com.path.base.util.BaseViewUtils
import com.path.base.util.TimeUtil
import com.path.base.views.UrlPreviewLayout
import com.path.base.views.widget.CacheableLinkifiedTextView
import com.path.common.util.CommonsViewUtils
import com.path.server.path.model2.Moment
import com.path.views.menu.MomentClickHandler
import com.path.server.path.response2.SimpleResponse
import java8.util.Optional
import io.reactivex.Observable
import java.text.NumberFormat
import java.util.Date
import org.apache.commons.lang3.StringUtils

class ShoppingInfoAreaView : LinearLayout {

    /**
     * Lazy, so the cast to Activity happens only when bindMoment first reaches bindMoreClick, and
     * it throws there if the view's context is not an Activity.
     */
    private val momentClickUtil by lazy {
        MomentClickHandler(context as Activity, false)
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    /**
     * A null moment returns without touching any view.
     */
    fun bindMoment(moment: Moment?, isDetail: Boolean) {
        if (moment != null) {
            // Every view in this branch is set to VISIBLE or GONE in both cases, so a reused view
            // loses the state from its last moment.
            if (moment.shopping != null) {
                findViewById<TextView>(R.id.product_name)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.category_name)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.price)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.shopping_moment_chat_btn)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.product_name)!!.text = moment.shopping!!.productName
                if (StringUtils.isNotEmpty(moment.shopping!!.categories.parent.name)) {
                    findViewById<TextView>(R.id.category_name)!!.text = moment.shopping!!.categories.parent.name
                }
                // Joins currency and value with a space; for example, "USD" and 10 give "USD 10".
                findViewById<TextView>(R.id.price)!!
                        .text = String.format("%s %s", moment.shopping!!.price.currency, moment.shopping!!.price.value)
                val url = moment.shopping!!.url
                if (StringUtils.isNotEmpty(url)) {
                    findViewById<TextView>(R.id.shopping_moment_url_btn)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.shopping_moment_url_btn)!!.setOnClickListener(ShoppingUrlClickListener(moment, url, this, moment, isDetail))
                } else {
                    findViewById<TextView>(R.id.shopping_moment_url_btn)!!.visibility = View.GONE
                }
                val session = UserSession.getInstance()
                // Moments owned by the signed-in user get no chat button and no chat listener.
                if (session.userId == moment.userId) {
                    findViewById<ImageView>(R.id.shopping_moment_chat_btn)!!.visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.shopping_moment_chat_btn)!!.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.shopping_moment_chat_btn)!!.setOnClickListener(ShoppingTalkClickListener(moment, this, moment, isDetail))
                }
            } else {
                findViewById<TextView>(R.id.product_name)!!.visibility = View.GONE
                findViewById<TextView>(R.id.category_name)!!.visibility = View.GONE
                findViewById<TextView>(R.id.price)!!.visibility = View.GONE
                findViewById<TextView>(R.id.shopping_moment_url_btn)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.shopping_moment_chat_btn)!!.visibility = View.GONE
            }

            // The first rendered comment is used as the caption only when comments exist and the
            // moment has a headline or text.
            if (moment.getRenderedComments() != null && moment.getRenderedComments().size > 0 && (moment.htmlHeadline != null || moment.text != null)) {
                findViewById<CacheableLinkifiedTextView>(R.id.caption)!!.setText(moment.getRenderedComments().get(0).getBodyForDetail())
                findViewById<CacheableLinkifiedTextView>(R.id.caption)!!.visibility = View.VISIBLE
            } else {
                findViewById<CacheableLinkifiedTextView>(R.id.caption)!!.visibility = View.GONE
            }
            // The offset is 1 when the first rendered comment is the moment's own text, so that it
            // is not counted as a comment to view. With commentTotal 1 and that match, 1 > 1 is
            // false and the button is hidden. With a total of 3 the button is shown. A null total
            // counts as 0.
            val showedCommentsOffset = if (moment.text != null && moment.getRenderedComments() != null && moment.getRenderedComments().size > 0 && moment.getRenderedComments().get(0).id == moment.text.id) 1 else 0
            if (!isDetail && (moment.commentTotal ?: 0) > showedCommentsOffset) {
                findViewById<SpringTextView>(R.id.view_comments_btn)!!.visibility = View.VISIBLE
                // NumberFormat uses the default locale, so 1200 may appear as "1,200".
                findViewById<SpringTextView>(R.id.view_comments_btn)!!.text = resources
                        .getString(R.string.view_comment_with_count, NumberFormat.getInstance().format(moment.commentTotal))
                findViewById<SpringTextView>(R.id.view_comments_btn)!!.setOnClickListener(ShoppingMomentClickListener(this, moment, isDetail))
            } else {
                findViewById<SpringTextView>(R.id.view_comments_btn)!!.visibility = View.GONE
            }
            momentClickUtil.bindMoreClick(findViewById<CacheableLinkifiedTextView>(R.id.caption), moment)
            // The age is measured against the current time when binding happens, so it does not
            // change until the next bind.
            findViewById<TextView>(R.id.caption_date)!!.text = TimeUtil.formatAgeDefault(context, moment.getCreatedDateTime(), Date()).text
            if (moment.urlPreview != null) {
                findViewById<UrlPreviewLayout>(R.id.url_preview_om_comment)!!.visibility = View.VISIBLE
                findViewById<UrlPreviewLayout>(R.id.url_preview_om_comment)!!.setUrlPreview(moment.urlPreview)
            } else {
                findViewById<UrlPreviewLayout>(R.id.url_preview_om_comment)!!.visibility = View.GONE
            }
            // Both branches set the padding, 15dp in detail and 0 otherwise, so a reused view
            // never keeps the other mode's padding.
            if (isDetail) {
                BaseViewUtils.setPaddingBottom(this, CommonsViewUtils.dpToPx(15f))
            } else {
                BaseViewUtils.setPaddingBottom(this, CommonsViewUtils.dpToPx(0f))
            }
        }
    }

    /**
     * fromCallable runs the fetcher when subscribed, subscribeOn puts that work on the IO pool,
     * and the result or error goes to ResponseConsumer or ErrorConsumer.
     */
    fun runInBackground(data: Moment, value: String) {
        Observable.fromCallable(SimpleResponseFetcher<Optional<SimpleResponse>>(data, value)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(ResponseConsumer, ErrorConsumer)
    }
}
