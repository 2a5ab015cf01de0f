/*
 * Renders one grid cell for either an ExploreItem or a Moment, and reacts to taps by posting an
 * internal moment URI on the NavigationBus. bindItem stores the bound object in item. onClick,
 * onLongClick and reportItem later branch on its runtime type and do nothing for any other type. A
 * long press by an employee opens a dialog whose entries run ShowProgressRunnable, which calls
 * reportItem back on this view, or SuggestReportRunnable with the item's id. reportItem runs its
 * fetch on an io thread and hands this view to the callbacks attached at subscribe and finally.
 * roundCornersHelper draws the rounded corners over the children.
 */
package com.path.base.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Canvas
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.path.R
import com.path.base.UserSession
import com.path.base.dialog.DialogBuilder
import com.path.base.events.bus.NavigationBus
import com.path.base.util.AnalyticsReporter
import com.path.base.util.network.HttpCachedImageLoader
import com.path.base.views.helpers.RoundCornersHelper
import com.path.base.views.widget.CacheableImageView
import com.path.common.util.CommonsViewUtils
import com.path.internaluri.providers.moments.OpenMomentUri
import com.path.internaluri.providers.moments.ShoppingMomentUri
import com.path.internaluri.providers.moments.VideoMomentUri
import com.path.internaluri.providers.moments.YoutubeMomentUri
import com.path.model.MomentModel
import com.path.server.path.model2.ExploreData
import com.path.server.path.model2.ExploreData.ExploreLandingTarget
import com.path.server.path.model2.ExploreItem
import com.path.server.path.model2.Moment
import com.path.views.RatioImageView
import com.path.views.helpers.ReactionRowBuilder

import io.reactivex.Observable

import org.apache.commons.lang3.StringUtils

class ExploreGrid1ItemView : FrameLayout, View.OnClickListener, View.OnLongClickListener {

    /**
     * At most one dialog is referenced here, because showProgressDialog dismisses the old one
     * before replacing it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Set only when a Moment is bound, and read only by the Moment branch of onClick. ExploreItem
     * clicks take the source and bucket from the item itself.
     */
    private var suggestionSource: String? = null

    private var suggestionBucket: String? = null

    private val iconView: ImageView

    private val nameText: TextView

    private val statText: TextView

    private val emotionRow: ViewGroup

    /**
     * Resolved on first access, which happens the first time bindItem loads an image, not in the
     * constructors.
     */
    private val thumbnail: RatioImageView by lazy(ThumbnailInitializer(this))

    private val emotionsRowHelper = ReactionRowBuilder()

    private val roundCornersHelper: RoundCornersHelper

    /**
     * Holds the last object passed to bindItem when it is an ExploreItem or a Moment; other types
     * leave the previous value in place. Because this is a mutable property, type checks on it do
     * not smart-cast, so each branch casts explicitly.
     */
    internal var item: Any? = null

    /**
     * Both constructors repeat the same setup because each must assign the val view fields itself.
     */
    constructor(context: Context) : super(context) {
        // Attaching the layout to this lets the findViewById calls below find the inflated
        // children. Each !! throws if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.explore_grid1_item_view, this, true)
        setBackgroundResource(R.drawable.beige_list_item_selector)

        roundCornersHelper = RoundCornersHelper.create(this, null, 0)
        // The corner radius is 3 dp converted to pixels, painted in beige to match the selector
        // background.
        roundCornersHelper.setRadius(CommonsViewUtils.dpToPx(3f).toFloat())
        roundCornersHelper.setColor(ContextCompat.getColor(context, R.color.beige))

        setOnClickListener(this)
        setOnLongClickListener(this)
        iconView = findViewById<CacheableImageView>(R.id.icon_type)!!
        nameText = findViewById<TextView>(R.id.name_text)!!
        statText = findViewById<TextView>(R.id.stat_text)!!
        emotionRow = findViewById<RelativeLayout>(R.id.explore_emotion_row)!!
    }

    /**
     * JvmOverloads also generates a (context, attrs) constructor, which is the form used when the
     * view is inflated from XML.
     */
    @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0)
        : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.explore_grid1_item_view, this, true)
        setBackgroundResource(R.drawable.beige_list_item_selector)

        roundCornersHelper = RoundCornersHelper.create(this, null, 0)
        roundCornersHelper.setRadius(CommonsViewUtils.dpToPx(3f).toFloat())
        roundCornersHelper.setColor(ContextCompat.getColor(context, R.color.beige))

        setOnClickListener(this)
        setOnLongClickListener(this)
        iconView = findViewById<CacheableImageView>(R.id.icon_type)!!
        nameText = findViewById<TextView>(R.id.name_text)!!
        statText = findViewById<TextView>(R.id.stat_text)!!
        emotionRow = findViewById<RelativeLayout>(R.id.explore_emotion_row)!!
    }

    /**
     * Rebinds a reused cell. For an ExploreItem, the values come from the first entry of data. For
     * a Moment, the values depend on its kind. Only the Moment path records the suggestion bucket
     * and source.
     */
    fun bindItem(item: Any?, suggestionBucket: String?, suggestionSource: String?) {
        // Visibility is reset on every bind, since a recycled cell may still carry state from an
        // earlier item.
        iconView.visibility = View.GONE
        nameText.visibility = View.VISIBLE
        statText.visibility = View.VISIBLE
        if (item is ExploreItem) {
            this.item = item
            // Only the first entry of an explore item is shown in this cell
            val firstItem = item.data?.firstOrNull() ?: return
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                thumbnail, firstItem.imageUrl,
                R.drawable.light_light_gray, null, null, HttpCachedImageLoader.noAnimOptions
            )
            // Empty headlines clear the text, so the previous text does not stay.
            if (StringUtils.isNotEmpty(firstItem.headline)) {
                nameText.text = firstItem.headline
            } else {
                nameText.text = ""
            }
            if (StringUtils.isNotEmpty(firstItem.subHeadline)) {
                statText.text = firstItem.subHeadline
            } else {
                statText.text = ""
            }

            // A missing feedback still rebinds the row, with no emotions, a count of 0 and the
            // same target id, so the previous reactions are replaced.
            firstItem.feedback?.apply {
                emotionsRowHelper.bindReactions(emotionRow, emotions, totalEmotionCount,
                    firstItem.landingTargetId
                );
            } ?: emotionsRowHelper.bindReactions(emotionRow, null, 0, firstItem.landingTargetId);

        } else if (item is Moment) {
            this.item = item
            this.suggestionBucket = suggestionBucket
            this.suggestionSource = suggestionSource
            emotionsRowHelper.bindReactions(emotionRow, item.emotions, item.getTotalEmotionCount(), item.id);
            // isYoutube is checked before the type, so a YouTube moment always takes this branch.
            // A moment matching none of the three branches only gets its reactions rebound, and
            // its thumbnail and texts keep their earlier values.
            if (item.isYoutube) {
                item.urlPreview.thumbnails?.large?.let {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                        thumbnail, it,
                        R.drawable.light_light_gray, null, null, HttpCachedImageLoader.noAnimOptions
                    )
                }
                nameText.text = item.urlPreview.title
                // getQuantityString picks the plural form from the numeric count and formats it
                // with the count's string form. In English, a count of 1 picks the singular form.
                statText.text = resources.getQuantityString(
                    R.plurals.grid1_view_count,
                    item.seenItOrViewCount,
                    item.getSeenItOrViewCountString(false)
                )
            } else if (item.type == Moment.MomentType.video) {
                item.videoForDisplay?.photo?.mediumUrl?.let {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                        thumbnail, it,
                        R.drawable.light_light_gray, null, null, HttpCachedImageLoader.noAnimOptions
                    )
                }
                // The headline falls back from the first rendered comment to the moment's text,
                // and then to an empty string.
                nameText.text = item.renderedComments?.firstOrNull()?.bodyForHeadline ?: item.text?.bodyForHeadline ?: ""
                statText.text = resources.getQuantityString(
                    R.plurals.grid1_view_count,
                    item.seenItOrViewCount,
                    item.getSeenItOrViewCountString(false)
                )
            } else if (item.type == Moment.MomentType.photo) {
                item.photoForDisplay?.photo?.mediumUrl?.let {
                    HttpCachedImageLoader.getInstance().setDrawableOnImageView(
                        thumbnail, it,
                        R.drawable.light_light_gray, null, null, HttpCachedImageLoader.noAnimOptions
                    )
                }
                nameText.text = item.renderedComments?.firstOrNull()?.bodyForHeadline ?: item.text?.bodyForHeadline ?: ""
                statText.text = resources.getQuantityString(
                    R.plurals.grid1_view_count,
                    item.seenItOrViewCount,
                    item.getSeenItOrViewCountString(false)
                )
            }
        }
    }

    /**
     * Tracks the tap and then navigates. Only the first data entry of an ExploreItem is used, and
     * a null or empty data list does neither.
     */
    override fun onClick(v: View) {
        if (item is ExploreItem) {
            val explore = item as ExploreItem
            val data = explore.data?.firstOrNull() ?: return
            // The author id comes from the locally cached moment with the same id. When no such
            // moment is cached, an empty string is reported.
            val moment = MomentModel.getInstance().get(data.id)
            val author = if (moment != null) moment.userId else ""
            AnalyticsReporter.getInstance().track(
                AnalyticsReporter.Event.ExploreCellTapped,
                "section_index", explore.index,
                "item_index", explore.indexInSection,
                "section_title", explore.title,
                "user_id", author,
                "layout_type", explore.sectionType,
                "type", data.type,
                "landing_target", data.landingTarget,
                "headline", data.headline,
                "moment_id", data.id,
                "icon_type", data.iconType
            )

            // A landing target of video opens a YoutubeMomentUri, shopping opens a
            // ShoppingMomentUri, and every other value opens an OpenMomentUri.
            val uri = when (data.landingTarget) {
                ExploreLandingTarget.video -> YoutubeMomentUri(data.id)
                ExploreLandingTarget.shopping -> ShoppingMomentUri(data.id)
                else -> OpenMomentUri(data.id)
            }
            // Explore taps report the video_home tab, while Moment taps below report
            // video_recommend.
            uri.refererTab = "video_home"
            uri.suggestionSource = explore.source
            uri.suggestionBucket = explore.suggestionBucket
            NavigationBus.postInternalUriEvent(uri)
        } else if (item is Moment) {
            val moment = item as Moment
            // Order matters here: a moment that is both YouTube and video opens as YouTube, and
            // shopping takes precedence over the video type.
            val uri = when {
                moment.isYoutube -> YoutubeMomentUri(moment)
                moment.isShopping -> ShoppingMomentUri(moment)
                moment.type == Moment.MomentType.video -> VideoMomentUri(moment)
                else -> OpenMomentUri(moment)
            }
            uri.refererTab = "video_recommend"
            uri.suggestionSource = this.suggestionSource
            uri.suggestionBucket = this.suggestionBucket
            NavigationBus.postInternalUriEvent(uri)
        }
    }

    /**
     * Returning false leaves the long press unconsumed. That happens when no item is bound, when
     * the first explore entry or its id is missing, when the user is not an employee, or when the
     * view's context is not an Activity.
     */
    override fun onLongClick(v: View): Boolean {
        val targetId: String
        if (item is ExploreItem) {
            val firstData = (item as ExploreItem).data?.firstOrNull() ?: return false
            targetId = firstData.id ?: return false
        } else if (item is Moment) {
            targetId = (item as Moment).id
        } else {
            return false
        }

        val context = v.context
        // The report menu is only offered to employees
        if (UserSession.getInstance().isEmployee && context is Activity) {
            val dialog = DialogBuilder(context)
            // This entry does not use targetId. ShowProgressRunnable calls reportItem, which reads
            // the current item again.
            dialog.addLabelItem(context.getString(R.string.report_and_block), ShowProgressRunnable(this, context))
            if (UserSession.getInstance().isEmployee) {
                dialog.addLabelItem(context.getString(R.string.report_to_suggest), SuggestReportRunnable(targetId))
            }
            dialog.show()
            // Returning true marks the long press as consumed once the dialog is shown.
            return true
        } else {
            return false
        }
    }

    /**
     * Works out what is being reported from item. An explore entry of type user fills uid, while
     * any other explore entry or a Moment fills mid. In every case targetId equals the id that was
     * used. Returns without sending a request when no item or no first entry exists.
     */
    fun reportItem(context: Context) {
        val uid: String?
        val mid: String?
        val targetId: String
        val type: String

        if (item is ExploreItem) {
            val models = (item as ExploreItem).data ?: return
            val itemModel = models.firstOrNull() ?: return
            if (itemModel.type == ExploreData.ExploreType.user) {
                mid = null
                uid = itemModel.id
                targetId = itemModel.id
                type = "user"
            } else {
                mid = itemModel.id
                uid = null
                targetId = itemModel.id
                type = "moment"
            }
        } else if (item is Moment) {
            val model = (item as Moment)
            mid = model.id
            uid = null
            targetId = model.id
            type = "moment"
        } else {
            return
        }

        // fromCallable runs FetchAccuseTask on an io thread and delivers its result or error on
        // the main thread. doOnSubscribe fires as soon as the chain is subscribed, and doFinally
        // fires after success, error or disposal, so the two bracket the request.
        Observable.fromCallable(FetchAccuseTask)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe(ShowProgressConsumer(this, context))
            .doFinally(DismissProgressAction(this))
            .subscribe(AccuseOptionalConsumer(type, context, uid, mid, targetId), GenericErrorConsumer)
    }

    internal fun dismissProgressDialog() {
        // The reference is kept after dismissal, and a null dialog is skipped.
        progressDialog?.dismiss();
    }

    internal fun showProgressDialog(context: Context?) {
        // Dismissing first keeps at most one progress dialog on screen for this view.
        dismissProgressDialog();
        progressDialog = ProgressDialog(context);
        progressDialog?.show();
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The helper receives each new size after the base class has recorded it.
        roundCornersHelper.onSizeChanged(w, h, oldw, oldh)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawing after super paints the corners on top of the children.
        roundCornersHelper.draw(canvas)
    }
}
